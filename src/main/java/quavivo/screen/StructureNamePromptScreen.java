/*
 * Client-side prompt that asks for a name for an extracted structure and sends it to the server as
 * a SubmitNamePayload. Init builds a text field prefilled with the suggested name, plus Save and
 * Cancel buttons. Save sends the field's text and Cancel sends the suggested name, so both buttons
 * send a payload. Both then play a sound and close the screen.
 */
package quavivo.screen;

import quavivo.network.FultonStructureNameNetworking;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class StructureNamePromptScreen extends class_437 {
    /**
     * Never null, because the constructor falls back to "Structure". It is both the field's
     * starting text and the name sent on Cancel.
     */
    private final String suggested;
    private class_342 nameField;

    public StructureNamePromptScreen(String suggested) {
        super(class_2561.method_43470("Name this structure"));
        this.suggested = suggested == null ? "Structure" : suggested;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        this.nameField = new class_342(this.field_22793, cx - 120, cy - 10, 240, 20, class_2561.method_43470("Name"));
        // The length limit comes from the networking class's MAX_NAME_LEN, so a typed name cannot
        // be longer than that constant.
        this.nameField.method_1880(FultonStructureNameNetworking.MAX_NAME_LEN);
        this.nameField.method_1852(suggested);
        this.method_37063(this.nameField);
        this.method_48265(this.nameField);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), btn -> submit())
                .method_46434(cx - 120, cy + 20, 115, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), btn -> submitSuggested())
                .method_46434(cx + 5, cy + 20, 115, 20).method_46431());
    }

    private void submit() {
        // Uses the suggested name if init has not yet created the field.
        String name = nameField == null ? suggested : nameField.method_1882();
        ClientPlayNetworking.send(new FultonStructureNameNetworking.SubmitNamePayload(name));
        playClick();
        this.method_25419();
    }

    private void submitSuggested() {
        ClientPlayNetworking.send(new FultonStructureNameNetworking.SubmitNamePayload(suggested));
        playClick();
        this.method_25419();
    }

    private void playClick() {
        // The sound plays only when both a client and a local player exist; the screen still
        // closes either way.
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 0.6f, 1.0f);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        context.method_27534(this.field_22793, this.field_22785, cx, cy - 40, 0xFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43470("Enter a name for the extracted structure"), cx, cy - 26, 0xA0A0A0);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while the prompt is open.
        return false;
    }
}
