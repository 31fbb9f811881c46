// Stand-in for Mixin's transformer (a Java agent weaving mixins at class load): only what the mod's six mixins use.
package org.spongepowered.asm.mixin.transformer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Premain: reads every fabric.mod.json on the class path → its mixin configs → their refmaps, reads each mixin
 * class as bytes (never loading it) and, when a target class loads, copies the mixin's non-@Shadow fields and
 * methods into it (the mixin's name remapped to the target's) and calls each @Inject(at = @At("HEAD")) handler
 * first thing in its target method. Every injection is checked against the target's bytes at premain, so a bad
 * target method or injection point stops the JVM at start (as defaultRequire 1 does).
 */
public final class MixinAgent implements ClassFileTransformer {
    private static final String SHADOW = "Lorg/spongepowered/asm/mixin/Shadow;";
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";

    /** One mixin class: its internal name, its bytes and its refmap entries (method string → target). */
    record MixinInfo(String name, byte[] bytes, Map<String, String> refmap) {
    }

    /** Target internal name → mixins applied to it, in config order. */
    private final Map<String, List<MixinInfo>> byTarget = new LinkedHashMap<>();

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinAgent agent = new MixinAgent();
        agent.loadConfigs();
        for (Map.Entry<String, List<MixinInfo>> e : agent.byTarget.entrySet()) {
            byte[] target = readResource(e.getKey() + ".class");
            if (target == null) {
                throw fail("mixin target class " + e.getKey() + " not found on the class path", null);
            }
            try {
                agent.weave(target, e.getValue(), false); // dry run: every injection must resolve
            } catch (RuntimeException ex) {
                throw fail("cannot apply mixins to " + e.getKey() + ": " + ex.getMessage(), ex);
            }
        }
        inst.addTransformer(agent);
    }

    private static IllegalStateException fail(String message, Throwable cause) {
        System.err.println("[mixin] ERROR " + message);
        return new IllegalStateException("[mixin] " + message, cause);
    }

    // ---- configs -------------------------------------------------------------------------------------------

    private void loadConfigs() throws IOException {
        Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod = readJson(mods.nextElement());
            if (!mod.has("mixins")) {
                continue;
            }
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                // An object entry's "environment" key is not read, so a config marked for the
                // dedicated server is loaded as well, unlike Fabric Loader, which loads such a
                // config only in that environment.
                String config = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
                loadConfig(config);
            }
        }
    }

    private void loadConfig(String configName) throws IOException {
        URL url = ClassLoader.getSystemResource(configName);
        if (url == null) {
            throw fail("mixin config " + configName + " not found on the class path", null);
        }
        JsonObject config = readJson(url);
        String pkg = config.get("package").getAsString().replace('.', '/');
        JsonObject mappings = new JsonObject();
        if (config.has("refmap")) {
            URL refmap = ClassLoader.getSystemResource(config.get("refmap").getAsString());
            if (refmap == null) {
                throw fail("refmap " + config.get("refmap").getAsString() + " not found on the class path", null);
            }
            JsonObject json = readJson(refmap);
            if (json.has("mappings")) {
                mappings = json.getAsJsonObject("mappings");
            }
        }
        // The game runs as an integrated (client) game: common and client mixins apply, dedicated-server ones don't.
        for (String section : new String[] {"mixins", "client"}) {
            JsonArray names = config.has(section) ? config.getAsJsonArray(section) : new JsonArray();
            for (JsonElement n : names) {
                String name = pkg + "/" + n.getAsString().replace('.', '/');
                byte[] bytes = readResource(name + ".class");
                if (bytes == null) {
                    throw fail("mixin class " + name + " not found on the class path", null);
                }
                Map<String, String> refmap = new HashMap<>();
                if (mappings.has(name)) {
                    for (Map.Entry<String, JsonElement> m : mappings.getAsJsonObject(name).entrySet()) {
                        refmap.put(m.getKey(), m.getValue().getAsString());
                    }
                }
                MixinInfo info = new MixinInfo(name, bytes, refmap);
                for (String target : targetsOf(bytes, name)) {
                    // Mixins on one target are applied in the order the configs and names are
                    // read, and the @Mixin "priority" value is ignored, whereas Mixin orders the
                    // mixins on a target by priority.
                    byTarget.computeIfAbsent(target, k -> new ArrayList<>()).add(info);
                }
            }
        }
    }

    private static List<String> targetsOf(byte[] bytes, String name) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
        List<String> targets = new ArrayList<>();
        AnnotationNode mixin = find(node.invisibleAnnotations, MIXIN);
        Object value = mixin == null ? null : get(mixin, "value");
        if (value instanceof List<?> list) {
            for (Object t : list) {
                targets.add(((Type) t).getInternalName());
            }
        }
        if (targets.isEmpty()) {
            throw fail(name + " has no @Mixin target", null);
        }
        return targets;
    }

    private static JsonObject readJson(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static byte[] readResource(String path) throws IOException {
        try (InputStream in = ClassLoader.getSystemResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    // ---- weaving -------------------------------------------------------------------------------------------

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        List<MixinInfo> mixins = className == null ? null : byTarget.get(className);
        if (mixins == null) {
            return null;
        }
        try {
            return weave(bytes, mixins, true);
        } catch (Throwable t) {
            // The JVM ignores exceptions thrown by transformers; an unwoven target must not run silently.
            System.err.println("[mixin] ERROR applying mixins to " + className + ": " + t);
            t.printStackTrace();
            System.err.flush();
            Runtime.getRuntime().halt(1);
            return null;
        }
    }

    /** Applies the mixins to the target's bytes; with log = false it is the premain check. */
    byte[] weave(byte[] targetBytes, List<MixinInfo> mixins, boolean log) {
        ClassNode target = new ClassNode();
        new ClassReader(targetBytes).accept(target, ClassReader.EXPAND_FRAMES);
        Map<MethodNode, AbstractInsnNode> heads = new IdentityHashMap<>();
        for (MixinInfo mixin : mixins) {
            apply(target, mixin, heads);
            if (log) {
                System.out.println("[mixin] applied " + mixin.name().substring(mixin.name().lastIndexOf('/') + 1)
                        + " to " + target.name.replace('/', '.'));
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        target.accept(writer);
        return writer.toByteArray();
    }

    private void apply(ClassNode target, MixinInfo info, Map<MethodNode, AbstractInsnNode> heads) {
        ClassNode raw = new ClassNode();
        new ClassReader(info.bytes()).accept(raw, ClassReader.EXPAND_FRAMES);
        // The mixin's own name becomes the target's; copied members that clash with the target's get a suffix.
        Map<String, String> mapping = new HashMap<>();
        mapping.put(raw.name, target.name);
        String suffix = "$" + raw.name.substring(raw.name.lastIndexOf('/') + 1);
        for (FieldNode f : raw.fields) {
            if (!isShadow(f.invisibleAnnotations, f.visibleAnnotations) && hasField(target, f.name)) {
                mapping.put(raw.name + "." + f.name, f.name + suffix);
            }
        }
        for (MethodNode m : raw.methods) {
            // A copied method with the same name and descriptor as a target method is added under
            // a suffixed name, so an @Overwrite method leaves the target's method in place here,
            // unlike Mixin, where @Overwrite replaces it.
            if (copied(m) && hasMethod(target, m.name, m.desc)) {
                mapping.put(raw.name + "." + m.name + m.desc, m.name + suffix);
            }
        }
        ClassNode mixin = new ClassNode();
        raw.accept(new ClassRemapper(mixin, new SimpleRemapper(mapping)));

        for (FieldNode f : mixin.fields) {
            if (!isShadow(f.invisibleAnnotations, f.visibleAnnotations)) {
                target.fields.add(f);
            }
        }
        for (MethodNode m : mixin.methods) {
            if (!copied(m)) {
                continue;
            }
            target.methods.add(m);
            AnnotationNode inject = find(m.invisibleAnnotations, INJECT);
            if (inject == null) {
                inject = find(m.visibleAnnotations, INJECT);
            }
            if (inject != null) {
                inject(target, m, inject, info, heads);
            }
        }
    }

    private static boolean copied(MethodNode m) {
        return (m.access & Opcodes.ACC_ABSTRACT) == 0 && !m.name.equals("<init>") && !m.name.equals("<clinit>")
                && !isShadow(m.invisibleAnnotations, m.visibleAnnotations);
    }

    private static boolean isShadow(List<AnnotationNode> invisible, List<AnnotationNode> visible) {
        return find(invisible, SHADOW) != null || find(visible, SHADOW) != null;
    }

    private static boolean hasField(ClassNode c, String name) {
        return c.fields.stream().anyMatch(f -> f.name.equals(name));
    }

    private static boolean hasMethod(ClassNode c, String name, String desc) {
        return c.methods.stream().anyMatch(m -> m.name.equals(name) && m.desc.equals(desc));
    }

    private void inject(ClassNode target, MethodNode handler, AnnotationNode inject, MixinInfo info,
            Map<MethodNode, AbstractInsnNode> heads) {
        String where = info.name() + "." + handler.name;
        Object at = get(inject, "at");
        if (!(at instanceof List<?> points) || points.isEmpty()) {
            throw new IllegalStateException(where + ": @Inject without an injection point");
        }
        for (Object p : points) {
            Object value = get((AnnotationNode) p, "value");
            // Only HEAD is accepted, so points such as RETURN, TAIL and INVOKE fail the premain
            // check here, while Mixin supports them.
            if (!"HEAD".equals(value)) {
                throw new IllegalStateException(where + ": unsupported injection point @At(\"" + value + "\") (only HEAD)");
            }
        }
        boolean cancellable = Boolean.TRUE.equals(get(inject, "cancellable"));
        Object methods = get(inject, "method");
        if (!(methods instanceof List<?> names) || names.isEmpty()) {
            throw new IllegalStateException(where + ": @Inject without a target method");
        }
        for (Object n : names) {
            MethodNode method = resolve(target, (String) n, info.refmap(), where);
            injectHead(target, method, handler, cancellable, where, heads);
        }
    }

    /** Resolves an @Inject method string through the refmap ("Lowner;name(desc)") or as "name" / "name(desc)". */
    private static MethodNode resolve(ClassNode target, String ref, Map<String, String> refmap, String where) {
        String s = refmap.getOrDefault(ref, ref);
        if (s.startsWith("L") && s.indexOf(';') > 0 && s.indexOf(';') < s.indexOf('(')) {
            s = s.substring(s.indexOf(';') + 1);
        }
        int paren = s.indexOf('(');
        String name = paren < 0 ? s : s.substring(0, paren);
        String desc = paren < 0 ? null : s.substring(paren);
        MethodNode found = null;
        for (MethodNode m : target.methods) {
            if (m.name.equals(name) && (desc == null || m.desc.equals(desc))) {
                if (found != null) {
                    throw new IllegalStateException(where + ": target method \"" + ref + "\" is ambiguous in " + target.name);
                }
                found = m;
            }
        }
        // The "require" value of @Inject and the config's defaultRequire are never read, so a
        // target that does not resolve always fails, whereas Mixin with require = 0 lets the
        // injection be skipped.
        if (found == null || (found.access & Opcodes.ACC_ABSTRACT) != 0) {
            throw new IllegalStateException(where + ": target method \"" + ref + "\" (" + s + ") not found in " + target.name
                    + " (defaultRequire 1)");
        }
        return found;
    }

    /**
     * At the method's start: ci = new CallbackInfo[Returnable]("name", cancellable); this.handler(args..., ci);
     * and, when cancellable, if (ci.isCancelled()) return [ci.getReturnValue()].
     */
    private static void injectHead(ClassNode target, MethodNode method, MethodNode handler, boolean cancellable, String where,
            Map<MethodNode, AbstractInsnNode> heads) {
        Type[] args = Type.getArgumentTypes(method.desc);
        Type ret = Type.getReturnType(method.desc);
        boolean isStatic = (method.access & Opcodes.ACC_STATIC) != 0;
        String ciType = ret.getSort() == Type.VOID ? CI : CIR;
        String expected = Type.getMethodDescriptor(Type.VOID_TYPE, append(args, Type.getObjectType(ciType)));
        // The handler must take every argument of the target, followed by the callback. Mixin also
        // accepts a handler that takes only the callback, but such a handler fails here.
        if (!handler.desc.equals(expected)) {
            throw new IllegalStateException(where + ": handler descriptor " + handler.desc + " does not match "
                    + method.name + method.desc + " (expected " + expected + ")");
        }
        if ((handler.access & Opcodes.ACC_STATIC) != 0 != isStatic) {
            throw new IllegalStateException(where + ": handler and target method must both be static or not");
        }
        int slot = isStatic ? 0 : 1;
        for (Type a : args) {
            slot += a.getSize();
        }
        int ciSlot = slot; // the callback lives in the first slot after the arguments (the method reassigns it later)

        InsnList code = new InsnList();
        code.add(new TypeInsnNode(Opcodes.NEW, ciType));
        code.add(new InsnNode(Opcodes.DUP));
        code.add(new LdcInsnNode(method.name));
        code.add(new InsnNode(cancellable ? Opcodes.ICONST_1 : Opcodes.ICONST_0));
        code.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, ciType, "<init>", "(Ljava/lang/String;Z)V", false));
        code.add(new VarInsnNode(Opcodes.ASTORE, ciSlot));
        int var = 0;
        if (!isStatic) {
            code.add(new VarInsnNode(Opcodes.ALOAD, var++));
        }
        for (Type a : args) {
            code.add(new VarInsnNode(a.getOpcode(Opcodes.ILOAD), var));
            var += a.getSize();
        }
        code.add(new VarInsnNode(Opcodes.ALOAD, ciSlot));
        int op = isStatic ? Opcodes.INVOKESTATIC
                : (handler.access & Opcodes.ACC_PRIVATE) != 0 ? Opcodes.INVOKESPECIAL : Opcodes.INVOKEVIRTUAL;
        code.add(new MethodInsnNode(op, target.name, handler.name, handler.desc, (target.access & Opcodes.ACC_INTERFACE) != 0));
        if (cancellable) {
            LabelNode go = new LabelNode();
            code.add(new VarInsnNode(Opcodes.ALOAD, ciSlot));
            code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CI, "isCancelled", "()Z", false));
            code.add(new JumpInsnNode(Opcodes.IFEQ, go));
            if (ret.getSort() == Type.VOID) {
                code.add(new InsnNode(Opcodes.RETURN));
            } else {
                code.add(new VarInsnNode(Opcodes.ALOAD, ciSlot));
                addReturnValue(code, ret, where);
                code.add(new InsnNode(ret.getOpcode(Opcodes.IRETURN)));
            }
            // Frame at the continue label (the methods are read with EXPAND_FRAMES, so frames are full F_NEW ones).
            List<Object> locals = new ArrayList<>();
            if (!isStatic) {
                locals.add(target.name);
            }
            for (Type a : args) {
                locals.add(frameType(a));
            }
            locals.add(ciType);
            code.add(go);
            code.add(new FrameNode(Opcodes.F_NEW, locals.size(), locals.toArray(), 0, new Object[0]));
            code.add(new InsnNode(Opcodes.NOP)); // keeps this frame apart from one the original code may have at offset 0
        }
        // Handlers run in the order they were applied: each goes after the ones injected before it.
        AbstractInsnNode end = code.getLast();
        AbstractInsnNode previous = heads.get(method);
        if (previous == null) {
            method.instructions.insert(code);
        } else {
            method.instructions.insert(previous, code);
        }
        heads.put(method, end);
    }

    /** Leaves the callback's return value (unboxed for primitives, cast for objects) on the stack. */
    private static void addReturnValue(InsnList code, Type ret, String where) {
        String getter = switch (ret.getSort()) {
            case Type.BOOLEAN -> "getReturnValueZ()Z";
            case Type.INT, Type.SHORT, Type.BYTE -> "getReturnValueI()I";
            case Type.LONG -> "getReturnValueJ()J";
            case Type.FLOAT -> "getReturnValueF()F";
            case Type.DOUBLE -> "getReturnValueD()D";
            case Type.OBJECT, Type.ARRAY -> "getReturnValue()Ljava/lang/Object;";
            // A char return type reaches this branch and is refused, while Mixin's
            // CallbackInfoReturnable also serves char-returning methods.
            default -> throw new IllegalStateException(where + ": unsupported return type " + ret);
        };
        int paren = getter.indexOf('(');
        code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CIR, getter.substring(0, paren), getter.substring(paren), false));
        if (ret.getSort() == Type.OBJECT || ret.getSort() == Type.ARRAY) {
            code.add(new TypeInsnNode(Opcodes.CHECKCAST, ret.getInternalName()));
        }
    }

    private static Object frameType(Type t) {
        return switch (t.getSort()) {
            case Type.BOOLEAN, Type.CHAR, Type.BYTE, Type.SHORT, Type.INT -> Opcodes.INTEGER;
            case Type.FLOAT -> Opcodes.FLOAT;
            case Type.LONG -> Opcodes.LONG;
            case Type.DOUBLE -> Opcodes.DOUBLE;
            default -> t.getInternalName();
        };
    }

    private static Type[] append(Type[] args, Type last) {
        Type[] all = java.util.Arrays.copyOf(args, args.length + 1);
        all[args.length] = last;
        return all;
    }

    private static AnnotationNode find(List<AnnotationNode> annotations, String desc) {
        if (annotations != null) {
            for (AnnotationNode a : annotations) {
                if (a.desc.equals(desc)) {
                    return a;
                }
            }
        }
        return null;
    }

    private static Object get(AnnotationNode a, String key) {
        if (a.values != null) {
            for (int i = 0; i + 1 < a.values.size(); i += 2) {
                if (key.equals(a.values.get(i))) {
                    return a.values.get(i + 1);
                }
            }
        }
        return null;
    }
}
