// Stand-in for Minecraft's MatrixStack (a stack of transforms; here translation + scale): only what the mod calls.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    /** Each entry: translation x, y, z and scale x, y, z. */
    private final Deque<double[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new double[] {0, 0, 0, 1, 1, 1});
    }

    /** push */
    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    /** pop */
    public void method_22909() {
        if (stack.size() <= 1) {
            throw new IllegalStateException("MatrixStack: pop without a matching push");
        }
        stack.pop();
    }

    /** translate (in the current scaled space) */
    public void method_22904(double x, double y, double z) {
        double[] e = stack.peek();
        e[0] += x * e[3];
        e[1] += y * e[4];
        e[2] += z * e[5];
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        double[] e = stack.peek();
        e[3] *= x;
        e[4] *= y;
        e[5] *= z;
    }
}
