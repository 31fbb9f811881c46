/*
 * Asks for a new group name in one text field, sends it to the server as a CreateGroupPayload and
 * then shows the screen that opened it. Input is trimmed and stripped to letters, digits and
 * underscores before sending; if nothing remains, an error line is drawn and the prompt stays
 * open. Cancel returns to the parent without sending anything.
 */
package quavivo.screen;

import quavivo.network.FultonGroupNetworking;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Small text-entry prompt for entering a new group name.
 */
@Environment(EnvType.CLIENT)
public class GroupNamePromptScreen extends class_437 {

    /**
     * Screen shown again after a successful create or a cancel.
     */
    private final class_437 parent;
    private class_342 nameField;
    /**
     * An empty string means no error line is drawn.
     */
    private String error = "";

    public GroupNamePromptScreen(class_437 parent) {
        super(class_2561.method_43470("Create Group"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;

        nameField = new class_342(this.field_22793, centerX - 120, centerY - 10, 240, 20,
            class_2561.method_43470("Group Name"));
        // Typed text is capped at the network layer's limit; cleaning in submit can only shorten
        // it further.
        nameField.method_1880(FultonGroupNetworking.MAX_NAME_LEN);
        nameField.method_1852("");
        this.method_37063(nameField);
        // Focusing the field lets the player type immediately.
        this.method_48265(nameField);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Create"), b -> submit())
            .method_46434(centerX - 120, centerY + 20, 115, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> { playClick(); if (this.field_22787 != null) this.field_22787.method_1507(parent); })
            .method_46434(centerX + 5, centerY + 20, 115, 20).method_46431());
    }

    private void submit() {
        String raw = nameField == null ? "" : nameField.method_1882();
        String clean = raw == null ? "" : raw.trim();
        // Disallowed characters are removed rather than rejected, so "  my group!  " is sent as
        // "mygroup".
        clean = clean.replaceAll("[^A-Za-z0-9_]", "");
        // Input made only of disallowed characters, such as "!!!", ends up empty and is refused
        // here.
        if (clean.isEmpty()) {
            error = "Name must use letters, numbers, and underscores.";
            return;
        }
        ClientPlayNetworking.send(new FultonGroupNetworking.CreateGroupPayload(clean));
        playClick();
        // The prompt leaves only after the payload is sent; the server's reply is not awaited.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    private void playClick() {
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.6f, 1.0f);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        int centerX = this.field_22789 / 2;
        int centerY = this.field_22790 / 2;
        context.method_27534(this.field_22793, this.field_22785, centerX, centerY - 40, 0xFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43470("Enter a group name (A-Z, 0-9, _)"), centerX, centerY - 26, 0xA0A0A0);
        // The error is drawn below the buttons, at centerY + 46.
        if (error != null && !error.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43470(error), centerX, centerY + 46, 0xFF5555);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
