/*
 * Shows the client's cached list of captured block types, sorted by id, as a scrollable page of
 * ten rows. The player can send a deploy request for any row. Two passes share the same sorted
 * view and scrollOffset. refreshList rebuilds every widget: the mode, close, scroll and per-row
 * Deploy buttons. The render pass draws the panel, rows, icons, names and counts beneath those
 * widgets. The deploy mode lives in a static client field that the mode buttons write and that
 * both the render pass and the Deploy buttons read.
 */
package quavivo.screen;

import quavivo.FultonSleepExtractionSystemClient;
import quavivo.network.FultonBlockNetworking;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/**
 * GUI screen that shows all blocks captured with the Fulton extractor.
 * Lists each block type with its count and provides a Deploy button next to each entry.
 */
@Environment(EnvType.CLIENT)
public class CapturedBlocksScreen extends class_437 {

	/** Number of visible entries before scrolling */
	private static final int ENTRIES_PER_PAGE = 10;

	/** Height of each block entry row in pixels */
	private static final int ENTRY_HEIGHT = 20;

	/** Width of the block list panel */
	private static final int LIST_WIDTH = 280;

	/** Scroll index — first visible entry */
	private int scrollOffset = 0;

	/**
	 * The render pass draws this title centred at y 15.
	 */
	public CapturedBlocksScreen() {
		super(class_2561.method_43470("Fulton Block Storage"));
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		// Every button is built from the current width, height and scrollOffset, so init and each
		// scroll step go through this same rebuild.
		refreshList();
	}

	public void refreshList() {
		// Clears the existing widgets first; without this, each scroll click would stack a second
		// set of buttons over the old ones.
		method_37067();

		int centerX = this.field_22789 / 2;
		int startY = 50;

		// ── Deploy mode and close buttons ─────────────────────────
		// Deploy to Zone
		this.method_37063(class_4185.method_46430(
				class_2561.method_43470("Deploy to Deploy Zone"),
				btn -> {
					// Mode 0 is the deploy-zone mode. The field is read when a Deploy button is
					// clicked, not when it is built, so switching mode affects rows already on
					// screen.
					FultonSleepExtractionSystemClient.BLOCK_DEPLOY_MODE = 0;
					playClickSound();
				})
				.method_46434(centerX - 140, this.field_22790 - 54, 135, 20)
				.method_46431());

		// Deploy at Player
		this.method_37063(class_4185.method_46430(
				class_2561.method_43470("Deploy at Player"),
				btn -> {
					FultonSleepExtractionSystemClient.BLOCK_DEPLOY_MODE = 1;
					playClickSound();
				})
				.method_46434(centerX + 5, this.field_22790 - 54, 135, 20)
				.method_46431());

		// Close
		this.method_37063(class_4185.method_46430(
				class_2561.method_43470("Close"),
				button -> method_25419())
				.method_46434(centerX - 50, this.field_22790 - 28, 100, 20)
				.method_46431());

		// ── Scroll buttons for the block list ─────────────────────────
		int totalTypes = FultonSleepExtractionSystemClient.CACHED_BLOCKS.size();
		// Scroll arrows appear only when there are more than ten block types; with ten or fewer,
		// the whole list fits on one page.
		if (totalTypes > ENTRIES_PER_PAGE) {
			// Scroll up
			this.method_37063(class_4185.method_46430(
					class_2561.method_43470("▲"),
					button -> {
						if (scrollOffset > 0) {
							scrollOffset--;
							refreshList();
							playClickSound();
						}
					})
					.method_46434(centerX + LIST_WIDTH / 2 + 5, startY, 20, 20)
					.method_46431());
			// Scroll down
			this.method_37063(class_4185.method_46430(
					class_2561.method_43470("▼"),
					button -> {
						// The highest offset is totalTypes minus ten, so the last page shows ten
						// full rows: with 13 types the offset runs 0 to 3, and offset 3 shows
						// entries 3 to 12. totalTypes is the count taken when these buttons were
						// built.
						if (scrollOffset < totalTypes - ENTRIES_PER_PAGE) {
							scrollOffset++;
							refreshList();
							playClickSound();
						}
					})
					.method_46434(centerX + LIST_WIDTH / 2 + 5, startY + ENTRIES_PER_PAGE * ENTRY_HEIGHT - 20, 20, 20)
					.method_46431());
		}

		// ── Per-block Deploy buttons ───────────────────────────────────
		List<FultonSleepExtractionSystemClient.CapturedBlockEntry> entries =
				new ArrayList<>(FultonSleepExtractionSystemClient.CACHED_BLOCKS);
		// Sorted by id exactly as in the render pass, so each Deploy button lands on the row that
		// shows its block.
		entries.sort(Comparator.comparing(e -> e.blockId));

		// Counts the rows left after the offset, capped at ten. If the cached list has shrunk to
		// the offset or below, this is zero or negative and no buttons are made.
		int maxVisible = Math.min(ENTRIES_PER_PAGE, entries.size() - scrollOffset);
		for (int i = 0; i < maxVisible; i++) {
			int idx = scrollOffset + i;
			if (idx >= entries.size()) break;
			FultonSleepExtractionSystemClient.CapturedBlockEntry e = entries.get(idx);

			// Rows start at y 50 and step 20 pixels, so ten rows cover y 50 to 250, inside the
			// panel drawn from 45 to 255.
			int y = startY + i * ENTRY_HEIGHT;

			// Deploy button per entry
			this.method_37063(class_4185.method_46430(
					class_2561.method_43470("Deploy"),
					b -> {
						// Sends the row's full block id, with the mode cast to a byte. Each lambda
						// captures its own e, so every button sends its own block.
						ClientPlayNetworking.send(new FultonBlockNetworking.DeployBlockPayload(
								e.blockId, (byte) FultonSleepExtractionSystemClient.BLOCK_DEPLOY_MODE));
						playClickSound();
					})
					.method_46434(centerX + LIST_WIDTH / 2 - 50, y, 50, 18)
					.method_46431());
		}
	}

	/**
	 * Skips the sound when no client or player is present.
	 */
	private void playClickSound() {
		if (this.field_22787 != null && this.field_22787.field_1724 != null) {
			this.field_22787.field_1724.method_5783(
					class_3417.field_15015.comp_349(), 0.5f, 1.0f);
		}
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// The background is drawn first so the panel, rows and widgets appear over it.
		method_25420(context, mouseX, mouseY, delta);

		int centerX = this.field_22789 / 2;

		// Title
		context.method_27534(this.field_22793, this.field_22785, centerX, 15, 0xFFFFFF);

		// Mode indicator
		class_2561 mode = FultonSleepExtractionSystemClient.BLOCK_DEPLOY_MODE == 1
				? class_2561.method_43470("Mode: Player").method_27692(class_124.field_1075)
				: class_2561.method_43470("Mode: Deploy Zone").method_27692(class_124.field_1075);
		context.method_27534(this.field_22793, mode, centerX, 32, 0xFFFFFF);

		// List background panel
		int listX = centerX - LIST_WIDTH / 2 - 5;
		int listY = 45;
		int listHeight = 210;
		context.method_25294(listX, listY,
				listX + LIST_WIDTH + 10, listY + listHeight, 0x80000000);

		List<FultonSleepExtractionSystemClient.CapturedBlockEntry> entries =
				new ArrayList<>(FultonSleepExtractionSystemClient.CACHED_BLOCKS);
		entries.sort(Comparator.comparing(e -> e.blockId));

		if (entries.isEmpty()) {
			context.method_27534(this.field_22793,
					class_2561.method_43470("No blocks stored.").method_27692(class_124.field_1080),
					centerX, listY + listHeight / 2 - 5, 0xFFFFFF);
			context.method_27534(this.field_22793,
					class_2561.method_43470("Use the Fulton Extractor on blocks to store them.")
							.method_27692(class_124.field_1063),
					centerX, listY + listHeight / 2 + 10, 0xFFFFFF);
			// The widgets are still drawn over the empty list, so the mode and close buttons stay
			// usable.
			super.method_25394(context, mouseX, mouseY, delta);
			return;
		}

		int startY = 50;
		int maxVisible = Math.min(ENTRIES_PER_PAGE, entries.size() - scrollOffset);
		for (int i = 0; i < maxVisible; i++) {
			int idx = scrollOffset + i;
			if (idx >= entries.size()) break;
			FultonSleepExtractionSystemClient.CapturedBlockEntry e = entries.get(idx);

			int y = startY + i * ENTRY_HEIGHT;
			int x0 = centerX - LIST_WIDTH / 2;
			int x1 = centerX + LIST_WIDTH / 2;

			// Hover highlight
			int bg = (mouseY >= y && mouseY <= y + ENTRY_HEIGHT - 2
					&& mouseX >= x0 && mouseX <= x1) ? 0xFF3A3A3A : 0xFF2A2A2A;
			context.method_25294(x0, y, x1, y + ENTRY_HEIGHT - 2, bg);

			// Entry border
			context.method_49601(x0, y, LIST_WIDTH, ENTRY_HEIGHT - 2, 0xFF555555);

			// Item icon
			try {
				// Any failure while parsing the id or looking up its block or item is swallowed,
				// and the row is left without an icon.
				class_2960 bid = class_2960.method_60654(e.blockId);
				class_2248 block = class_7923.field_41175.method_63535(bid);
				class_1792 item = block.method_8389();
				if (item != null) {
					class_1799 stack = new class_1799(item);
					context.method_51427(stack, x0 + 4, y + 2);
				}
			} catch (Throwable ignored) {
				// Invalid or unknown block id — skip icon
			}

			// Block id without namespace
			String shortId = e.blockId;
			// Keeps only the part after the first colon, so minecraft:oak_log shows as oak_log;
			// ids without a colon are shown whole.
			if (shortId.contains(":")) shortId = shortId.substring(shortId.indexOf(":") + 1);
			context.method_27535(this.field_22793,
					class_2561.method_43470(shortId).method_27692(class_124.field_1068),
					x0 + 26, y + 2, 0xFFFFFF);

			// Count text on right side before buttons
			context.method_27535(this.field_22793,
					class_2561.method_43470("x" + e.count).method_27692(class_124.field_1065),
					x1 - 90, y + 2, 0xFFFFFF);
		}

		// The base render draws the widgets last, so the Deploy and scroll buttons sit over the
		// row backgrounds.
		super.method_25394(context, mouseX, mouseY, delta);
	}

	@Override
	public boolean method_25421() {
		return false; // Game continues in background
	}
}
