// Stand-in for Minecraft's NbtCompound (string-keyed NBT map, 1.21.5 Optional getters): only what the mod calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * String-keyed NBT map whose typed getters return empty for a missing key or a value of another
 * kind; put rejects null, and copies are deep.
 */
public final class class_2487 implements class_2520 {
    /**
     * Entries keep insertion order here, while vanilla's compound uses a HashMap, so key order
     * from method_10541 and toString can differ.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    @Override public byte method_10711() { return 10; }

    @Override public class_2520 method_10707() { return method_10553(); }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    public class_2520 method_10566(String key, class_2520 element) {
        if (element == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return entries.put(key, element);
    }

    public void method_10582(String key, String value) { method_10566(key, class_2519.method_23256(value)); }

    public void method_10569(String key, int value) { method_10566(key, class_2497.method_23247(value)); }

    public void method_10556(String key, boolean value) { method_10566(key, class_2481.method_23233((byte) (value ? 1 : 0))); }

    public void method_10567(String key, byte value) { method_10566(key, class_2481.method_23233(value)); }

    public void method_10548(String key, float value) { method_10566(key, class_2494.method_23244(value)); }

    public void method_10549(String key, double value) { method_10566(key, class_2489.method_23241(value)); }

    public class_2520 method_10580(String key) { return entries.get(key); }

    private Optional<Number> number(String key) {
        class_2520 e = entries.get(key);
        return e == null ? Optional.empty() : e.asNumber();
    }

    public Optional<String> method_10558(String key) {
        class_2520 e = entries.get(key);
        return e == null ? Optional.empty() : e.asString();
    }

    public Optional<Integer> method_10550(String key) { return number(key).map(Number::intValue); }

    public Optional<Byte> method_10571(String key) { return number(key).map(Number::byteValue); }

    public Optional<Float> method_10583(String key) { return number(key).map(Number::floatValue); }

    public Optional<Double> method_10574(String key) { return number(key).map(Number::doubleValue); }

    public Optional<Boolean> method_10577(String key) { return number(key).map(n -> n.byteValue() != 0); }

    public Optional<class_2487> method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? Optional.of(c) : Optional.empty();
    }

    public Optional<class_2499> method_10554(String key) {
        return entries.get(key) instanceof class_2499 l ? Optional.of(l) : Optional.empty();
    }

    public boolean method_10545(String key) { return entries.containsKey(key); }

    public void method_10551(String key) { entries.remove(key); }

    public Set<String> method_10541() { return entries.keySet(); }

    public int method_10546() { return entries.size(); }

    public boolean method_33133() { return entries.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof class_2487 other && other.entries.equals(entries); }

    @Override public int hashCode() { return entries.hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        entries.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
