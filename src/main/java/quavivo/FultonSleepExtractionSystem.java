/*
 * Sets up the mod's content when Fabric initializes it: four sounds, five standalone items, a
 * balloon block with its block item, and a dart entity type that is registered as soon as the
 * class is initialized. onInitialize then forces other entity-type classes to load, registers
 * server packet handlers, commands and bonus-chest starter items, adds the items to two item
 * groups, and hooks a per-tick sleep update. The persistence managers are tied to the server
 * lifecycle: all of them load on SERVER_STARTED and save on SERVER_STOPPING, in the same manager
 * order both times.
 */
package quavivo;

import quavivo.block.FultonBalloonBlock;
import quavivo.entity.FultonBalloonEntityType;
import quavivo.entity.FultonBlockLiftEntityType;
import quavivo.entity.FultonDeployEntityType;
import quavivo.entity.FultonMobDeployCarrierEntityType;
import quavivo.entity.FultonStructureLiftEntityType;
import quavivo.entity.FultonWoolIndicatorEntityType;
import quavivo.entity.TranqDartEntity;
import quavivo.item.ClayGrouperItem;
import quavivo.item.DeployZoneMarkerItem;
import quavivo.item.FultonExtractorItem;
import quavivo.item.FultonModKitItem;
import quavivo.item.TranqPistolItem;
import quavivo.network.FultonBlockNetworking;
import quavivo.network.FultonDeployIndicatorNetworking;
import quavivo.network.FultonDeployedMassExtractNetworking;
import quavivo.network.FultonGroupNetworking;
import quavivo.network.FultonGroupRequestNetworking;
import quavivo.network.FultonNetworking;
import quavivo.network.FultonStructureNameNetworking;
import quavivo.network.FultonStructureNetworking;
import quavivo.network.FultonStructureSelectNetworking;

import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_4048;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FultonSleepExtractionSystem implements ModInitializer {
	/**
	 * Namespace for every id built in this class and the name of the shared logger.
	 */
	public static final String MOD_ID = "fulton-sleep-extraction-system-hapwv4ft";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Each sound is built from its id here and later registered under that same id in
	 * onInitialize.
	 */
	public static final class_2960 TRANQ_FIRE_SOUND_ID = class_2960.method_60655(MOD_ID, "tranq_pistol_fire");
	public static final class_3414 TRANQ_FIRE_SOUND = class_3414.method_47908(TRANQ_FIRE_SOUND_ID);

	public static final class_2960 FULTON_EXTRACTION_SOUND_ID = class_2960.method_60655(MOD_ID, "fulton_extraction");
	public static final class_3414 FULTON_EXTRACTION_SOUND = class_3414.method_47908(FULTON_EXTRACTION_SOUND_ID);

	public static final class_2960 BALLOON_EXTRACTION_SOUND_ID = class_2960.method_60655(MOD_ID, "balloon_extraction");
	public static final class_3414 BALLOON_EXTRACTION_SOUND = class_3414.method_47908(BALLOON_EXTRACTION_SOUND_ID);

	public static final class_2960 FULTON_CHICKEN_SOUND_ID = class_2960.method_60655(MOD_ID, "fulton_chicken");
	public static final class_3414 FULTON_CHICKEN_SOUND = class_3414.method_47908(FULTON_CHICKEN_SOUND_ID);

	/**
	 * These fields are not final and stay null until onInitialize assigns them, so any code that
	 * reads them must run after mod initialization.
	 */
	public static class_1792 TRANQ_PISTOL_ITEM;
	public static class_1792 FULTON_EXTRACTOR_ITEM;
	public static class_1792 DEPLOY_ZONE_MARKER_ITEM;
	public static class_1792 FULTON_MOD_KIT_ITEM;
	public static class_1792 CLAY_GROUPER_ITEM;
	public static class_2248 FULTON_BALLOON_BLOCK;
	public static class_1792 FULTON_BALLOON_BLOCK_ITEM;

	/**
	 * The key is used twice, once for the registry entry and once to build the type, so both share
	 * one id.
	 */
	public static final class_5321<class_1299<?>> TRANQ_DART_ENTITY_TYPE_KEY =
		class_5321.method_29179(class_7924.field_41266, class_2960.method_60655(MOD_ID, "tranq_dart"));
	/**
	 * Runs in the static initializer, so this type is registered when the class is first
	 * initialized, before onInitialize is called. It uses a 0.25 by 0.25 size, a tracking range of
	 * 64 blocks and a tracked update rate of 20.
	 */
	public static final class_1299<TranqDartEntity> TRANQ_DART_ENTITY_TYPE = class_2378.method_39197(
		class_7923.field_41177,
		TRANQ_DART_ENTITY_TYPE_KEY,
		FabricEntityTypeBuilder.<TranqDartEntity>create(class_1311.field_17715, TranqDartEntity::new)
			.dimensions(class_4048.method_18385(0.25F, 0.25F))
			.trackRangeBlocks(64)
			.trackedUpdateRate(20)
			.build(TRANQ_DART_ENTITY_TYPE_KEY)
	);

	@Override
	public void onInitialize() {
		LOGGER.info("Initializing Fulton Sleep Extraction System Mod!");

		// Registered in the same order as the fields above, each under the id it was built from.
		class_2378.method_10230(class_7923.field_41172, TRANQ_FIRE_SOUND_ID, TRANQ_FIRE_SOUND);
		class_2378.method_10230(class_7923.field_41172, FULTON_EXTRACTION_SOUND_ID, FULTON_EXTRACTION_SOUND);
		class_2378.method_10230(class_7923.field_41172, BALLOON_EXTRACTION_SOUND_ID, BALLOON_EXTRACTION_SOUND);
		class_2378.method_10230(class_7923.field_41172, FULTON_CHICKEN_SOUND_ID, FULTON_CHICKEN_SOUND);

		class_5321<class_1792> tranqPistolKey = class_5321.method_29179(class_7924.field_41197, class_2960.method_60655(MOD_ID, "tranq_pistol_hapwv4ft"));
		// The factory lambda receives settings that already carry the key and chains further
		// settings onto them before constructing the item.
		TRANQ_PISTOL_ITEM = registerItem(
			tranqPistolKey,
			settings -> new TranqPistolItem(settings.method_7889(1).method_7895(100)),
			new class_1792.class_1793().method_63686(tranqPistolKey)
		);

		class_5321<class_1792> fultonExtractorKey = class_5321.method_29179(class_7924.field_41197, class_2960.method_60655(MOD_ID, "fulton_extractor_hapwv4ft"));
		FULTON_EXTRACTOR_ITEM = registerItem(
			fultonExtractorKey,
			settings -> new FultonExtractorItem(settings.method_7889(1).method_7895(50)),
			new class_1792.class_1793().method_63686(fultonExtractorKey)
		);

		class_5321<class_1792> deployMarkerKey = class_5321.method_29179(class_7924.field_41197, class_2960.method_60655(MOD_ID, "deploy_zone_marker_hapwv4ft"));
		DEPLOY_ZONE_MARKER_ITEM = registerItem(
			deployMarkerKey,
			settings -> new DeployZoneMarkerItem(settings.method_7889(1)),
			new class_1792.class_1793().method_63686(deployMarkerKey)
		);

		class_5321<class_1792> kitKey = class_5321.method_29179(class_7924.field_41197, class_2960.method_60655(MOD_ID, "fulton_mod_kit_hapwv4ft"));
		FULTON_MOD_KIT_ITEM = registerItem(
			kitKey,
			settings -> new FultonModKitItem(settings.method_7889(16)),
			new class_1792.class_1793().method_63686(kitKey)
		);

		class_5321<class_1792> clayKey = class_5321.method_29179(class_7924.field_41197, class_2960.method_60655(MOD_ID, "clay_grouper_hapwv4ft"));
		CLAY_GROUPER_ITEM = registerItem(
			clayKey,
			settings -> new ClayGrouperItem(settings.method_7889(1)),
			new class_1792.class_1793().method_63686(clayKey)
		);

		// The block settings are derived from an existing block and carry the block key, matching
		// the pattern used for items.
		class_5321<class_2248> balloonBlockKey = class_5321.method_29179(class_7924.field_41254, class_2960.method_60655(MOD_ID, "fulton_balloon_block_hapwv4ft"));
		FULTON_BALLOON_BLOCK = class_2378.method_39197(
			class_7923.field_41175,
			balloonBlockKey,
			new FultonBalloonBlock(class_4970.class_2251.method_9630(class_2246.field_10446).method_63500(balloonBlockKey))
		);
		// Same path as the block key but in the item registry, so the two entries do not clash.
		class_5321<class_1792> balloonBlockItemKey = class_5321.method_29179(class_7924.field_41197, class_2960.method_60655(MOD_ID, "fulton_balloon_block_hapwv4ft"));
		// The factory dereferences FULTON_BALLOON_BLOCK, so the block has to be registered above
		// before this call runs the lambda; otherwise the block item would wrap null.
		FULTON_BALLOON_BLOCK_ITEM = registerItem(
			balloonBlockItemKey,
			settings -> new class_1747(FULTON_BALLOON_BLOCK, settings),
			new class_1792.class_1793().method_63686(balloonBlockItemKey)
		);

		// Ensure static entity type fields are initialized and registered
		class_1299<?> FULTON_BALLOON_TYPE = FultonBalloonEntityType.TYPE;
		class_1299<?> FULTON_BLOCK_LIFT_TYPE = FultonBlockLiftEntityType.TYPE;
		class_1299<?> FULTON_DEPLOY_TYPE = FultonDeployEntityType.TYPE;
		class_1299<?> FULTON_STRUCTURE_LIFT_TYPE = FultonStructureLiftEntityType.TYPE;
		class_1299<?> FULTON_MOB_DEPLOY_CARRIER_TYPE = FultonMobDeployCarrierEntityType.TYPE;
		class_1299<?> FULTON_WOOL_INDICATOR_TYPE = FultonWoolIndicatorEntityType.TYPE;

		// Each networking class registers its server-side packet handlers once, here at mod
		// initialization, before any server has started.
		FultonNetworking.registerServerPackets();
		FultonBlockNetworking.registerServerPackets();
		FultonStructureNetworking.registerServerPackets();
		FultonStructureSelectNetworking.registerServerPackets();
		FultonStructureNameNetworking.registerServerPackets();
		FultonDeployIndicatorNetworking.registerServerPackets();
		FultonDeployedMassExtractNetworking.registerServerPackets();
		FultonGroupNetworking.registerServerPackets();
		FultonGroupRequestNetworking.registerServerPackets();

		FultonCommands.register();
		// BonusChestStarterItems is registered here and also takes part in the save and load hooks
		// below.
		BonusChestStarterItems.register();

		// The five standalone items share one item group and the balloon block item goes into a
		// different one.
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
			entries.method_45421(TRANQ_PISTOL_ITEM);
			entries.method_45421(FULTON_EXTRACTOR_ITEM);
			entries.method_45421(DEPLOY_ZONE_MARKER_ITEM);
			entries.method_45421(FULTON_MOD_KIT_ITEM);
			entries.method_45421(CLAY_GROUPER_ITEM);
		});
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40195).register(entries -> entries.method_45421(FULTON_BALLOON_BLOCK_ITEM));

		// SleepManager.tick receives the server after every server tick, so its work is spread
		// across ticks rather than scheduled.
		ServerTickEvents.END_SERVER_TICK.register(server -> SleepManager.tick(server));

		// Saving happens while the server is stopping and still reachable, so each manager can
		// write its state through the server it is given.
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			CapturedMobsManager.save(server);
			AllyManager.save(server);
			DeployZoneManager.save(server);
			CapturedBlocksManager.save(server);
			CapturedStructuresManager.save(server);
			CapturedGroupsManager.save(server);
			FultonDeployedStructureTracker.save(server);
			FultonDeployedBlockTracker.save(server);
			BonusChestStarterItems.save(server);
		});
		// Loading waits until the server has fully started; state is read in the same manager
		// order it is saved in.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			CapturedMobsManager.load(server);
			AllyManager.load(server);
			DeployZoneManager.load(server);
			CapturedBlocksManager.load(server);
			CapturedStructuresManager.load(server);
			CapturedGroupsManager.load(server);
			FultonDeployedStructureTracker.load(server);
			FultonDeployedBlockTracker.load(server);
			BonusChestStarterItems.load(server);
		});
	}

	/**
	 * Re-applies the key to the settings, builds the item through the factory and registers it
	 * under the same key in the item registry. It returns the registered value as T, so callers
	 * keep the concrete item type.
	 */
	private static <T extends class_1792> T registerItem(class_5321<class_1792> key, Function<class_1792.class_1793, T> factory, class_1792.class_1793 settings) {
		class_1792.class_1793 idSettings = settings.method_63686(key);
		T item = factory.apply(idSettings);
		return class_2378.method_39197(class_7923.field_41178, key, item);
	}
}
