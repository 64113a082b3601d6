/*
 * Draws the fortress as a single structure piece that is built per chunk and can be saved and
 * restored. The piece keeps only its center. The bounding box, the NBT round trip and every build
 * step derive from that center, and each step passes the current chunkBox to SupermanStructureUtil
 * so only blocks inside it are written. m_213694_ runs the steps in a fixed order: foundation,
 * site clearing, hall, then features that overwrite parts of it, then functional blocks, and
 * finally it records the console position.
 */
package com.welneren.superman;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public final class FortressOfSolitudePiece extends StructurePiece {
    /**
     * This is the horizontal half-width of the box. DEPTH and HEIGHT give its reach below and
     * above center, so the box spans 61x38x61 blocks.
     */
    private static final int RADIUS = 30;
    private static final int DEPTH = 7;
    private static final int HEIGHT = 30;

    private final BlockPos center;

    public FortressOfSolitudePiece(BlockPos center) {
        super((StructurePieceType) SupermanStructures.FORTRESS_OF_SOLITUDE_PIECE.get(), 0, makeBoundingBox(center));
        this.center = center.m_7949_();
    }

    /**
     * Rebuilds a saved piece from the CenterX/CenterY/CenterZ ints that m_183620_ writes, so the
     * key names in both places must match.
     */
    public FortressOfSolitudePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super((StructurePieceType) SupermanStructures.FORTRESS_OF_SOLITUDE_PIECE.get(), tag);
        this.center = new BlockPos(tag.m_128451_("CenterX"), tag.m_128451_("CenterY"), tag.m_128451_("CenterZ"));
    }

    private static BoundingBox makeBoundingBox(BlockPos center) {
        return new BoundingBox(
                center.m_123341_() - RADIUS,
                center.m_123342_() - DEPTH,
                center.m_123343_() - RADIUS,
                center.m_123341_() + RADIUS,
                center.m_123342_() + HEIGHT,
                center.m_123343_() + RADIUS);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("CenterX", center.m_123341_());
        tag.m_128405_("CenterY", center.m_123342_());
        tag.m_128405_("CenterZ", center.m_123343_());
    }

    /**
     * Each step is clipped to chunkBox, so one piece can be drawn one chunk area at a time. Later
     * steps overwrite earlier ones where they overlap: the door panel replaces part of the hall's
     * south wall, and the solar skylight cuts the roof. recordFortress receives the same
     * consolePos on every call, whatever chunkBox is being built.
     */
    @Override
    public void m_213694_(WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        buildFoundation(level, chunkBox);
        clearSite(level, chunkBox);
        buildGrandHall(level, chunkBox);
        buildEntrance(level, chunkBox);
        buildTrainingArea(level, chunkBox);
        buildSolarRechargeArea(level, chunkBox);
        buildQuietNook(level, chunkBox);
        placeFunctionalBlocks(level, chunkBox);
        SupermanGeneratedSitesData.recordFortress(((ServerLevelAccessor) level).m_6018_(), consolePos());
    }

    /**
     * Covers x -23..23 and z -29..23 around center, and z reaches -29 so the entrance floor, which
     * starts at z-29, has ground under it. Columns outside chunkBox are skipped before the
     * heightmap is read. surfaceY is the heightmap value minus one and is passed to fillColumnDown
     * with center.y-5 as the lower bound.
     */
    private void buildFoundation(WorldGenLevel level, BoundingBox chunkBox) {
        for (int x = -RADIUS + 7; x <= RADIUS - 7; x++) {
            for (int z = -RADIUS + 1; z <= RADIUS - 7; z++) {
                int worldX = center.m_123341_() + x;
                int worldZ = center.m_123343_() + z;
                if (worldX < chunkBox.m_162395_() || worldX > chunkBox.m_162399_()
                        || worldZ < chunkBox.m_162398_() || worldZ > chunkBox.m_162401_()) continue;
                int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, worldX, worldZ) - 1;
                SupermanStructureUtil.fillColumnDown(level, chunkBox, new BlockPos(worldX, surfaceY, worldZ),
                        center.m_123342_() - 5, support(), wall(), 3);
            }
        }
    }

    /**
     * Clears x -22..22, y+1..y+27 and z -29..23 before any structure is placed.
     */
    private void clearSite(WorldGenLevel level, BoundingBox chunkBox) {
        SupermanStructureUtil.clearBox(level, chunkBox,
                center.m_7918_(-RADIUS + 8, 1, -RADIUS + 1),
                center.m_7918_(RADIUS - 8, HEIGHT - 3, RADIUS - 7));
    }

    private void buildGrandHall(WorldGenLevel level, BoundingBox chunkBox) {
        // The hall shell is 37x21x32 with its interior cleared, followed by the floor at y+0 and a
        // support border along the floor's four edges.
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-18, 1, -12), center.m_7918_(18, 21, 19), wall(), true);
        SupermanStructureUtil.clearBox(level, chunkBox, center.m_7918_(-17, 1, -11), center.m_7918_(17, 20, 18));
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-18, 0, -12), center.m_7918_(18, 0, 19), floor(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-18, 0, -12), center.m_7918_(18, 0, -12), support(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-18, 0, 19), center.m_7918_(18, 0, 19), support(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-18, 0, -12), center.m_7918_(-18, 0, 19), support(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(18, 0, -12), center.m_7918_(18, 0, 19), support(), false);

        // At z -8, 0, 8 and 16 a rib is built: support columns at x=±17 from y+1 to y+18, and a
        // beam across at y+20, one below the roof at y+21.
        for (int z : new int[]{-8, 0, 8, 16}) {
            SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-17, 1, z), center.m_7918_(-17, 18, z), support(), false);
            SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(17, 1, z), center.m_7918_(17, 18, z), support(), false);
            SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-17, 20, z), center.m_7918_(17, 20, z), support(), false);
        }

        // Ten crystals sit in the beam layer at y+20, on x -12..12 in steps of 6, along z=-4 and
        // z=6.
        for (int x : new int[]{-12, -6, 0, 6, 12}) {
            SupermanStructureUtil.placeBlock(level, chunkBox, center.m_7918_(x, 20, -4), crystal());
            SupermanStructureUtil.placeBlock(level, chunkBox, center.m_7918_(x, 20, 6), crystal());
        }
    }

    /**
     * The path and low side walls run from z-29/z-28 up to the hall. The frame at z=-13 stands
     * just outside the hall wall at z=-12, which buildDoorPanel replaces. The support pad and tech
     * panel at x -8..-5, z -17..-14 form the base for the console at consolePos (-6,3,-15), which
     * rests on the tech panel at (-6,2,-15).
     */
    private void buildEntrance(WorldGenLevel level, BoundingBox chunkBox) {
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-5, 0, -RADIUS + 1), center.m_7918_(5, 0, -12), floor(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-7, 1, -RADIUS + 2), center.m_7918_(-6, 2, -14), support(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(6, 1, -RADIUS + 2), center.m_7918_(7, 2, -14), support(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-6, 1, -13), center.m_7918_(-5, 13, -13), support(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(5, 1, -13), center.m_7918_(6, 13, -13), support(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-6, 12, -13), center.m_7918_(6, 13, -13), support(), false);
        buildDoorPanel(level, chunkBox);

        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-8, 1, -17), center.m_7918_(-5, 1, -14), support(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-7, 2, -16), center.m_7918_(-5, 2, -14), tech(), false);
        buildSpire(level, chunkBox, center.m_7918_(-9, 1, -15), 18);
        buildSpire(level, chunkBox, center.m_7918_(9, 1, -15), 18);
        buildSpire(level, chunkBox, center.m_7918_(-7, 1, -27), 11);
        buildSpire(level, chunkBox, center.m_7918_(7, 1, -27), 11);
    }

    private void buildDoorPanel(WorldGenLevel level, BoundingBox chunkBox) {
        BlockState door = SupermanRegistries.FORTRESS_DOOR.get().m_49966_();
        BlockState red = SupermanRegistries.HOUSE_OF_EL_RED_CRYSTAL.get().m_49966_();
        BlockState gold = SupermanRegistries.HOUSE_OF_EL_GOLD_CRYSTAL.get().m_49966_();

        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-4, 1, -12), center.m_7918_(4, 9, -12), door, false);
        // Row r maps to y=9-r, so row 0 is at y+9 and row 8 at y+1. Column c maps to x=c-4, giving
        // -4..4, which matches the 9x9 door face at z=-12. '.' leaves the door block, 'G' places
        // gold, and any other symbol places red.
        String[] shield = {
                "GGGGGGGGG",
                "GRRRRRRRG",
                "GRRRRRRRG",
                ".GGGGGGG.",
                ".GRRRRRG.",
                "..GRRRG..",
                "..GRRRG..",
                "...GRG...",
                "....G...."
        };
        for (int row = 0; row < shield.length; row++) {
            int y = 9 - row;
            for (int column = 0; column < shield[row].length(); column++) {
                char symbol = shield[row].charAt(column);
                if (symbol == '.') continue;
                SupermanStructureUtil.placeBlock(level, chunkBox, center.m_7918_(column - 4, y, -12), symbol == 'G' ? gold : red);
            }
        }
    }

    /**
     * The 9x9 platform overwrites the middle of the 11x11 support layer and leaves a support ring.
     * A tech wall stands on the z=5 edge and crystal posts stand at the four corners.
     * placeFunctionalBlocks later puts the podium at (0,2,4), in front of that wall.
     */
    private void buildTrainingArea(WorldGenLevel level, BoundingBox chunkBox) {
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-5, 1, -5), center.m_7918_(5, 1, 5), support(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-4, 1, -4), center.m_7918_(4, 1, 4), SupermanRegistries.TRAINING_PLATFORM.get().m_49966_(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-2, 2, 5), center.m_7918_(2, 5, 5), tech(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-5, 2, -5), center.m_7918_(-5, 6, -5), crystal(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(5, 2, -5), center.m_7918_(5, 6, -5), crystal(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-5, 2, 5), center.m_7918_(-5, 6, 5), crystal(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(5, 2, 5), center.m_7918_(5, 6, 5), crystal(), false);
    }

    /**
     * Uses the same ring-and-inset pattern in the +x,+z quarter at y+1, with corner posts, then
     * cuts a skylight above it.
     */
    private void buildSolarRechargeArea(WorldGenLevel level, BoundingBox chunkBox) {
        BlockState solarFloor = SupermanRegistries.SOLAR_RECHARGE_PLATFORM.get().m_49966_();
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(7, 1, 7), center.m_7918_(16, 1, 16), support(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(8, 1, 8), center.m_7918_(15, 1, 15), solarFloor, false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(7, 2, 7), center.m_7918_(7, 8, 7), crystal(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(16, 2, 7), center.m_7918_(16, 8, 7), crystal(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(7, 2, 16), center.m_7918_(7, 8, 16), crystal(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(16, 2, 16), center.m_7918_(16, 8, 16), crystal(), false);
        // Clears y+20..y+30 over the 8x8 area, cutting through the beam layer and the roof. The
        // next fill is a single layer, so hollow still fills all of it, and the clear after it
        // leaves only a 10x10 support ring. Glass then replaces the roof at y+21, and y+22 is
        // cleared above it.
        SupermanStructureUtil.clearBox(level, chunkBox, center.m_7918_(8, 20, 8), center.m_7918_(15, 30, 15));
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(7, 20, 7), center.m_7918_(16, 20, 16), support(), true);
        SupermanStructureUtil.clearBox(level, chunkBox, center.m_7918_(8, 20, 8), center.m_7918_(15, 20, 15));
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(8, 21, 8), center.m_7918_(15, 21, 15), SupermanRegistries.KRYPTONIAN_SOLAR_GLASS.get().m_49966_(), false);
        SupermanStructureUtil.clearBox(level, chunkBox, center.m_7918_(8, 22, 8), center.m_7918_(15, 22, 15));
    }

    /**
     * The nook sits in the -x,+z corner: a support base, two floor rows at its back, crystal posts
     * on its z=11 corners and a raised 4x2 floor patch in the middle.
     */
    private void buildQuietNook(WorldGenLevel level, BoundingBox chunkBox) {
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-15, 1, 11), center.m_7918_(-8, 1, 17), support(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-14, 2, 16), center.m_7918_(-9, 2, 17), floor(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-15, 2, 11), center.m_7918_(-15, 5, 11), crystal(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-8, 2, 11), center.m_7918_(-8, 5, 11), crystal(), false);
        SupermanStructureUtil.fillBox(level, chunkBox, center.m_7918_(-13, 2, 13), center.m_7918_(-10, 2, 14), floor(), false);
    }

    private void placeFunctionalBlocks(WorldGenLevel level, BoundingBox chunkBox) {
        SupermanStructureUtil.placeBlock(level, chunkBox, consolePos(), SupermanRegistries.FORTRESS_CONSOLE.get().m_49966_());
        SupermanStructureUtil.placeBlock(level, chunkBox, center.m_7918_(0, 2, 4), SupermanRegistries.TRAINING_PODIUM.get().m_49966_());
    }

    /**
     * Both placeFunctionalBlocks and m_213694_ call this, so the console is placed and recorded at
     * the same position.
     */
    private BlockPos consolePos() {
        return center.m_7918_(-6, 3, -15);
    }

    /**
     * The spire's first three levels are 3x3 support and the levels above are a single column,
     * topped by a crystal cap. Height 18 gives 27 blocks, then 15 single blocks, then the crystal.
     */
    private void buildSpire(WorldGenLevel level, BoundingBox chunkBox, BlockPos base, int height) {
        for (int y = 0; y < height; y++) {
            int radius = y < 3 ? 1 : 0;
            SupermanStructureUtil.fillBox(level, chunkBox, base.m_7918_(-radius, y, -radius), base.m_7918_(radius, y, radius), support(), false);
        }
        SupermanStructureUtil.placeBlock(level, chunkBox, base.m_6630_(height), crystal());
    }

    /**
     * Each of these helpers returns the default state of its registry entry and reads the entry on
     * every call.
     */
    private static BlockState wall() {
        return SupermanRegistries.FORTRESS_WALL.get().m_49966_();
    }

    private static BlockState floor() {
        return SupermanRegistries.FORTRESS_FLOOR.get().m_49966_();
    }

    private static BlockState support() {
        return SupermanRegistries.FORTRESS_SUPPORT.get().m_49966_();
    }

    private static BlockState tech() {
        return SupermanRegistries.FORTRESS_TECH_PANEL.get().m_49966_();
    }

    private static BlockState crystal() {
        return SupermanRegistries.KRYPTONIAN_CRYSTAL_BLOCK.get().m_49966_();
    }
}
