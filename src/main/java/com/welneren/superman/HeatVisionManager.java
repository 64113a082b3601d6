/*
 * Runs heat-vision beams on the server and keeps a client-side mirror of which players are firing.
 * setServerMode switches a mode on or off after power, flight, solar-charge and cooldown checks,
 * stores the result in SERVER_STATES and syncs changes through SupermanNetwork. On each call,
 * tickServerPlayer drains charge and fires either the focused beam or the twin eye beams. Both
 * paths trace a block hit, burn and damage living entities along the segment, smelt item entities,
 * and alter terrain: twin beams light, convert, smelt or ignite at the hit block, while the
 * focused beam carves an ellipsoidal crater. Hit cooldowns, focused cooldowns, mining heat and
 * recent-smelt markers live in shared concurrent maps keyed by player UUID, string or packed block
 * position.
 */
package com.welneren.superman;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Holds only static state and helpers; the private constructor keeps it from being instantiated.
 */
public final class HeatVisionManager {
   /**
    * Colour and scale of the dust particles spawned at focused-beam craters.
    */
   private static final DustParticleOptions FOCUSED_IMPACT_HEAT = new DustParticleOptions(new Vector3f(1.0F, 0.32F, 0.04F), 1.75F);
   private static final double TWIN_RANGE = 40.0;
   private static final double FOCUSED_RANGE = 72.0;
   private static final double TWIN_ENTITY_RADIUS = 0.42;
   private static final double FOCUSED_ENTITY_RADIUS = 0.50;
   private static final float TWIN_DAMAGE = 5.0F;
   private static final float FOCUSED_DAMAGE = 6.0F;
   private static final double FOCUSED_KNOCKBACK = 0.72;
   private static final int FOCUSED_COOLDOWN_TICKS = 26;
   private static final int TWIN_HIT_INTERVAL_TICKS = 5;
   private static final int FOCUSED_HIT_INTERVAL_TICKS = 4;
   private static final double TWIN_SOLAR_DRAIN_PER_TICK = 0.18;
   private static final double FOCUSED_SOLAR_DRAIN_PER_TICK = 0.42;
   private static final double FOCUSED_TUNNEL_LENGTH = 18.0;
   private static final double FOCUSED_TUNNEL_STEP = 0.70;
   private static final double FOCUSED_TUNNEL_RADIUS = 1.45;
   private static final double FOCUSED_TUNNEL_CORE_RADIUS = 0.65;
   private static final int FOCUSED_TUNNEL_BLOCK_BUDGET = 112;
   private static final float FOCUSED_TUNNEL_BREAK_HARDNESS = 48.0F;
   private static final float FOCUSED_TUNNEL_INSTANT_HARDNESS = 4.5F;
   private static final int FOCUSED_TUNNEL_TOUGH_MINING_TICKS = 2;
   private static final float FOCUSED_BREAK_HARDNESS = 8.0F;
   private static final float FOCUSED_STOP_HARDNESS = 22.0F;
   /**
    * Authoritative per-player beam state on the server; entries are removed rather than stored as
    * all-inactive, so absence means PowerState.NONE.
    */
   private static final Map<UUID, PowerState> SERVER_STATES = new ConcurrentHashMap();
   /**
    * Client copy of every player's beam state, filled by setClientState and holding only states
    * with something active.
    */
   private static final Map<UUID, PowerState> CLIENT_STATES = new ConcurrentHashMap();
   /**
    * Tick value of f_19797_ until which a player may not re-activate the focused beam.
    */
   private static final Map<UUID, Integer> FOCUSED_COOLDOWNS = new ConcurrentHashMap();
   /**
    * Keyed "playerUUID|targetUUID|MODE" and holding the f_19797_ value of the last damaging hit,
    * so each shooter/target/mode pair is rate-limited on its own.
    */
   private static final Map<String, Integer> BEAM_HIT_COOLDOWNS = new ConcurrentHashMap();
   /**
    * Accumulated focused-beam heat per player, dimension and block, consumed by applyFocusedMining
    * until a block breaks.
    */
   private static final Map<HeatVisionManager.FocusedBlockKey, Double> FOCUSED_BLOCK_HEAT = new ConcurrentHashMap();
   /**
    * Maps a packed block position to the level time until which fire must not be placed there
    * after an ore was smelted nearby.
    */
   private static final Map<Long, Long> RECENTLY_SMELTED_POS = new ConcurrentHashMap();
   /**
    * Length in level ticks of the fire suppression written by trySmeltOreBlock.
    */
   private static final int SMELT_FIRE_IMMUNITY_TICKS = 40;

   private HeatVisionManager() {
   }

   public static PowerState getServerState(UUID playerId) {
      return SERVER_STATES.getOrDefault(playerId, PowerState.NONE);
   }

   public static PowerState getClientState(UUID playerId) {
      return CLIENT_STATES.getOrDefault(playerId, PowerState.NONE);
   }

   /**
    * Checks run in order: vision/power level, flight state, then solar charge, and each failure
    * clears every mode rather than only the requested one. The charge check and the focused
    * cooldown check apply only when turning a mode on, so switching off always gets through.
    */
   public static void setServerMode(ServerPlayer player, BeamMode mode, boolean active) {
      if (!SupermanPowerManager.canUseVision(player) || mode == BeamMode.FACE_BEAM && !SupermanPowerManager.hasPowerLevel(player, 4)) {
         clearServerState(player, true);
         return;
      }

      if (active && isBeamRestrictedByFlight(player)) {
         clearServerState(player, true);
         return;
      }

      // The charge required to switch on is one tick's drain for the chosen mode, so a player is
      // not started with less than a single tick of fuel.
      double activationCost = mode == BeamMode.FACE_BEAM ? FOCUSED_SOLAR_DRAIN_PER_TICK : TWIN_SOLAR_DRAIN_PER_TICK;
      if (active && !SupermanPowerManager.hasSolarCharge(player, activationCost)) {
         clearServerState(player, true);
         return;
      }

      if (mode == BeamMode.FACE_BEAM && active) {
         UUID id = player.m_20148_();
         // A missing entry defaults to a value far below any counter, so it never blocks.
         int cooldownUntil = FOCUSED_COOLDOWNS.getOrDefault(id, -536870912);
         // A request inside the cooldown is dropped silently with no sync. The second test ignores
         // an entry whose gap to the current counter exceeds FOCUSED_COOLDOWN_TICKS, which a put
         // never stores, e.g. when f_19797_ has dropped below the value it had when the entry was
         // written.
         if (player.f_19797_ < cooldownUntil && cooldownUntil - player.f_19797_ <= FOCUSED_COOLDOWN_TICKS) {
            return;
         }
      } else if (mode == BeamMode.FACE_BEAM) {
         // Turning the focused beam off discards any half-heated blocks the player was working on.
         clearFocusedMiningProgress(player);
      }

      PowerState current = SERVER_STATES.getOrDefault(player.m_20148_(), PowerState.NONE);
      PowerState next = current.with(mode, active);
      // When the change leaves nothing active, the cooldown starts if the focused beam was the one
      // running, and the entry is removed instead of storing an inactive state.
      if (!next.anyActive()) {
         if (mode == BeamMode.FACE_BEAM && current.faceBeamActive()) {
            FOCUSED_COOLDOWNS.put(player.m_20148_(), player.f_19797_ + FOCUSED_COOLDOWN_TICKS);
         }
         clearServerState(player, true);
         return;
      }

      PowerState previous = SERVER_STATES.put(player.m_20148_(), next);
      // Sounds, cooldowns and the network sync happen only on a real change, so repeated identical
      // requests cost nothing.
      if (!next.equals(previous)) {
         if (active) {
            playBeamStartSound(player, mode);
         } else if (mode == BeamMode.FACE_BEAM && previous != null && previous.faceBeamActive()) {
            FOCUSED_COOLDOWNS.put(player.m_20148_(), player.f_19797_ + FOCUSED_COOLDOWN_TICKS);
         }
         SupermanNetwork.syncState(player, next);
      }
   }

   /**
    * Removing by prefix works because beamHitKey puts the shooter's UUID first; with sync true,
    * clients are only told when an active state was actually removed.
    */
   public static void clearServerState(ServerPlayer player, boolean sync) {
      PowerState removed = SERVER_STATES.remove(player.m_20148_());
      String playerKeyPrefix = player.m_20148_() + "|";
      BEAM_HIT_COOLDOWNS.keySet().removeIf((key) -> key.startsWith(playerKeyPrefix));
      clearFocusedMiningProgress(player);
      if (sync && removed != null && removed.anyActive()) {
         SupermanNetwork.syncState(player, PowerState.NONE);
      }
   }

   /**
    * Wipes server tables without sending anything to clients, and leaves RECENTLY_SMELTED_POS in
    * place.
    */
   public static void clearAllServerStates() {
      SERVER_STATES.clear();
      FOCUSED_COOLDOWNS.clear();
      BEAM_HIT_COOLDOWNS.clear();
      FOCUSED_BLOCK_HEAT.clear();
   }

   /**
    * Sends one player the state of every player currently firing, so that client can rebuild its
    * CLIENT_STATES.
    */
   public static void syncAllStatesTo(ServerPlayer player) {
      for (Map.Entry<UUID, PowerState> entry : SERVER_STATES.entrySet()) {
         if (entry.getValue().anyActive()) {
            SupermanNetwork.syncStateTo(player, entry.getKey(), entry.getValue());
         }
      }
   }

   /**
    * Keeping only active states in the map lets getClientState fall back to NONE for everyone
    * else.
    */
   public static void setClientState(UUID playerId, PowerState state) {
      if (state.anyActive()) {
         CLIENT_STATES.put(playerId, state);
      } else {
         CLIENT_STATES.remove(playerId);
      }
   }

   /**
    * Applies a single mode change on top of the client's current view, going through
    * setClientState so a now-empty state is removed.
    */
   public static void setClientMode(UUID playerId, BeamMode mode, boolean active) {
      PowerState current = CLIENT_STATES.getOrDefault(playerId, PowerState.NONE);
      setClientState(playerId, current.with(mode, active));
   }

   public static void clearClientStates() {
      CLIENT_STATES.clear();
   }

   /**
    * Re-validates every call because power level, flight mode and life state can change while a
    * beam is held. When both modes are active the focused beam wins: only it drains charge and
    * fires that tick.
    */
   public static void tickServerPlayer(ServerPlayer player) {
      PowerState state = SERVER_STATES.get(player.m_20148_());
      if (state != null && state.anyActive()) {
         if (!player.m_6084_() || player.m_5833_() || !SupermanPowerManager.canUseVision(player) || state.faceBeamActive() && !SupermanPowerManager.hasPowerLevel(player, 4)) {
            clearServerState(player, true);
            return;
         }

         if (isBeamRestrictedByFlight(player)) {
            clearServerState(player, true);
            return;
         }

         if (state.faceBeamActive()) {
            // Charge is drained before firing, so a tick without enough charge ends the beam and
            // does no damage.
            if (!SupermanPowerManager.tryDrainSolarCharge(player, FOCUSED_SOLAR_DRAIN_PER_TICK)) {
               clearServerState(player, true);
               return;
            }
            fireFocusedBeam(player);
         } else if (state.twinEyesActive()) {
            if (!SupermanPowerManager.tryDrainSolarCharge(player, TWIN_SOLAR_DRAIN_PER_TICK)) {
               clearServerState(player, true);
               return;
            }
            fireTwinBeams(player);
         }
      }
   }

   /**
    * Each eye origin is traced and applied on its own, so two beams run in parallel. Range scales
    * with the kryptonite factor and primeScale: with factor 1 and scale 1 it is 40 blocks; with
    * factor 0 it is 40 × 0.55 = 22.
    */
   private static void fireTwinBeams(ServerPlayer player) {
      ServerLevel level = player.m_284548_();
      Vec3 look = BeamGeometry.look(player);
      // Block effects run only on even counter values, halving how often terrain is lit or
      // converted.
      boolean applyBlocks = player.f_19797_ % 2 == 0;
      double powerFactor = SupermanPowerManager.getPowerFactor(player);
      double primeScale = SupermanOneMillionManager.abilityScale(player);
      double range = TWIN_RANGE * (0.55 + SupermanPowerManager.getKryptoniteControlFactor(player) * 0.45) * primeScale;

      SupermanSoundManager.playPlayerSound(player, "heat_twin_loop", 10, SoundEvents.f_12001_, SoundSource.PLAYERS, 0.60F, 1.80F);

      for (Vec3 origin : BeamGeometry.twinEyeOrigins(player)) {
         Vec3 maxEnd = origin.m_82549_(look.m_82490_(range));
         BlockHitResult blockHit = findBeamBlockHit(level, player, origin, maxEnd, 0.24);
         // On a miss the beam runs its full length, so entities and items are still checked out to
         // maxEnd.
         Vec3 beamEnd = blockHit.m_6662_() == HitResult.Type.MISS ? maxEnd : blockHit.m_82450_();
         damageEntitiesAlongBeam(player, origin, beamEnd, TWIN_ENTITY_RADIUS * primeScale, (float)(TWIN_DAMAGE * powerFactor), false, powerFactor, BeamMode.TWIN_EYES, TWIN_HIT_INTERVAL_TICKS);
         smeltItemEntitiesAlongBeam(level, origin, beamEnd, TWIN_ENTITY_RADIUS);
         if (applyBlocks && blockHit.m_6662_() == HitResult.Type.BLOCK) {
            applyTwinImpact(level, blockHit);
         }
      }
   }

   /**
    * Terrain is traced once from the face origin, then entity damage is traced from each eye to
    * that same endpoint. Range scales by 8 when the one-million mode is on instead of by
    * primeScale, e.g. factor 1 gives 72, or 576 in that mode.
    */
   private static void fireFocusedBeam(ServerPlayer player) {
      ServerLevel level = player.m_284548_();
      double powerFactor = SupermanPowerManager.getPowerFactor(player);
      double primeScale = SupermanOneMillionManager.abilityScale(player);
      double lengthScale = SupermanOneMillionManager.isActive(player) ? 8.0 : 1.0;
      double range = FOCUSED_RANGE * (0.55 + SupermanPowerManager.getKryptoniteControlFactor(player) * 0.45) * lengthScale;

      SupermanSoundManager.playPlayerSound(player, "heat_face_loop", 9, SoundEvents.f_12001_, SoundSource.PLAYERS, 0.74F, 1.34F);

      Vec3 look = BeamGeometry.look(player);
      Vec3 terrainOrigin = BeamGeometry.faceOrigin(player);
      Vec3 terrainEnd = meltFocusedTunnel(level, player, terrainOrigin, look, range);

      for (Vec3 origin : BeamGeometry.twinEyeOrigins(player)) {
         damageEntitiesAlongBeam(player, origin, terrainEnd, FOCUSED_ENTITY_RADIUS * primeScale, (float)(FOCUSED_DAMAGE * powerFactor), true, powerFactor, BeamMode.FACE_BEAM, FOCUSED_HIT_INTERVAL_TICKS);
         smeltItemEntitiesAlongBeam(level, origin, terrainEnd, FOCUSED_ENTITY_RADIUS);
      }
   }

   /**
    * Damages living entities whose hitbox comes within radius of the segment, at most once per
    * hitIntervalTicks per shooter, target and mode. Because the key does not include the eye
    * origin, the second eye beam in the same tick sees an interval of 0 and skips the target, so a
    * target takes one hit per interval, not two.
    */
   private static void damageEntitiesAlongBeam(ServerPlayer player, Vec3 start, Vec3 end, double radius, float damage, boolean knockback, double powerFactor, BeamMode mode, int hitIntervalTicks) {
      // The broad-phase box is padded by 1.15 beyond the beam radius so large hitboxes touching
      // the beam are gathered before the exact intersectsHitbox test.
      AABB scanBox = new AABB(start, end).m_82400_(radius + 1.15);
      List<LivingEntity> targets = player.m_9236_().m_6443_(LivingEntity.class, scanBox, (entity) -> {
         return entity.m_6084_() && entity != player && !entity.m_5833_();
      });

      // Knockback follows the player's look; only its horizontal parts are used, with the vertical
      // push set separately to 0.45 × powerFactor.
      Vec3 knockbackVector = BeamGeometry.look(player).m_82490_(0.72 * powerFactor);
      for (LivingEntity target : targets) {
         if (BeamGeometry.intersectsHitbox(target.m_20191_(), start, end, radius)) {
            String hitKey = beamHitKey(player, target, mode);
            int lastHitTick = BEAM_HIT_COOLDOWNS.getOrDefault(hitKey, -536870912);
            // With the twin interval of 5, a target hit at counter 100 can next be hit at 105; the
            // default sentinel makes the first hit always pass.
            if (player.f_19797_ - lastHitTick < hitIntervalTicks) {
               continue;
            }

            BEAM_HIT_COOLDOWNS.put(hitKey, player.f_19797_);
            // Fire duration is 8 for the focused beam (the knockback case) and 4 for twin beams.
            target.m_20254_(knockback ? 8 : 4);
            target.m_6469_(player.m_269291_().m_269075_(player), damage);
            if (knockback) {
               target.m_5997_(knockbackVector.f_82479_, 0.45 * powerFactor, knockbackVector.f_82481_);
               // Flags the velocity change so it reaches clients instead of being seen only on the
               // server.
               target.f_19864_ = true;
            }
         }
      }
   }

   /**
    * Returns the beam endpoint: maxEnd on a miss, otherwise the hit point, so entity damage stops
    * at the crater face and does not reach through it. Each call removes up to budget blocks
    * around a centre pushed radius × 0.58 past the hit, e.g. 2.35 × 0.58 ≈ 1.36 blocks deep in
    * normal mode.
    */
   private static Vec3 meltFocusedTunnel(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 direction, double range) {
      Vec3 maxEnd = start.m_82549_(direction.m_82490_(range));
      BlockHitResult hit = findBeamBlockHit(level, player, start, maxEnd, 0.12);
      if (hit.m_6662_() != HitResult.Type.BLOCK) {
         return maxEnd;
      }

      boolean oneMillion = SupermanOneMillionManager.isActive(player);
      double radius = oneMillion ? 4.25 : 2.35;
      int budget = oneMillion ? 640 : 96;
      Vec3 craterCenter = hit.m_82450_().m_82549_(direction.m_82490_(radius * 0.58));
      BlockPos blockCenter = BlockPos.m_274446_(craterCenter);
      // search = ceil(radius), so normal mode scans a 7×7×7 cube (343 positions) with budget 96,
      // and the one-million mode an 11×11×11 cube with budget 640.
      int search = Mth.m_14165_(radius);
      int destroyed = 0;

      for (BlockPos cursor : BlockPos.m_121940_(blockCenter.m_7918_(-search, -search, -search), blockCenter.m_7918_(search, search, search))) {
         if (destroyed >= budget) {
            break;
         }

         // The iterator reuses one mutable position, so a copy is taken before it is stored or
         // passed on.
         BlockPos pos = cursor.m_7949_();
         Vec3 offset = Vec3.m_82512_(pos).m_82546_(craterCenter);
         double axial = offset.m_82526_(direction);
         Vec3 radial = offset.m_82546_(direction.m_82490_(axial));
         // Blocks inside an ellipsoid are kept: radial² + 1.22 × axial² ≤ radius². The 1.22 weight
         // shortens the crater along the beam; with radius 2.35 a block straight ahead reaches
         // only about 2.35 / √1.22 ≈ 2.13, while one off to the side reaches the full 2.35.
         double shapedDistance = radial.m_82556_() + axial * axial * 1.22;
         if (shapedDistance > radius * radius) {
            continue;
         }

         BlockState state = level.m_8055_(pos);
         if (state.m_60795_()) {
            continue;
         }

         // Special reactions count against the budget just like removals, and the block is not
         // also broken.
         if (tryPrecisionHeatInteraction(level, pos, state) || tryHeavyHeatTransform(level, pos, state)) {
            ++destroyed;
            continue;
         }

         float hardness = state.m_60800_(level, pos);
         // Unbreakable blocks (negative hardness), the heat-proof list and anything harder than
         // FOCUSED_TUNNEL_BREAK_HARDNESS survive and do not use budget.
         if (hardness < 0.0F || isHeatProof(state) || hardness > FOCUSED_TUNNEL_BREAK_HARDNESS) {
            continue;
         }

         // Blocks are removed directly in one tick, not heated over time as applyFocusedMining
         // does.
         level.m_7471_(pos, false);
         ++destroyed;
      }

      if (destroyed > 0) {
         SupermanSoundManager.playPlayerSound(player, "heat_face_crater", 5, SoundEvents.f_12032_, SoundSource.PLAYERS, 0.30F, 1.38F);
         // The crater sound and particles appear only when at least one block changed, so hitting
         // heat-proof material is silent here.
         spawnFocusedImpactEffect(level, player, hit.m_82450_(), direction, radius, destroyed);
      }

      return hit.m_82450_();
   }

   /**
    * Runs on even counter values only, with a further particle burst every fourth; sparks grow by
    * one per 12 destroyed blocks up to 8 extra, e.g. 30 destroyed gives 8 + 2 = 10 and 96 gives
    * 16.
    */
   private static void spawnFocusedImpactEffect(ServerLevel level, ServerPlayer player, Vec3 impact, Vec3 direction, double radius, int destroyed) {
      if (player.f_19797_ % 2 != 0) {
         return;
      }

      // Moving the effect centre 0.08 back toward the shooter keeps particles out of the impact
      // surface.
      Vec3 effectCenter = impact.m_82546_(direction.m_82490_(0.08));
      double spread = radius * 0.78;
      int sparks = 8 + Math.min(8, destroyed / 12);

      level.m_8767_(ParticleTypes.f_123810_, effectCenter.f_82479_, effectCenter.f_82480_, effectCenter.f_82481_, 3, spread * 0.24, spread * 0.24, spread * 0.24, 0.025);
      level.m_8767_(FOCUSED_IMPACT_HEAT, effectCenter.f_82479_, effectCenter.f_82480_, effectCenter.f_82481_, 5, spread * 0.58, spread * 0.58, spread * 0.58, 0.025);
      level.m_8767_(ParticleTypes.f_123744_, effectCenter.f_82479_, effectCenter.f_82480_, effectCenter.f_82481_, 7, spread * 0.72, spread * 0.72, spread * 0.72, 0.035);
      level.m_8767_(ParticleTypes.f_175830_, effectCenter.f_82479_, effectCenter.f_82480_, effectCenter.f_82481_, sparks, spread, spread, spread, 0.16);
      if (player.f_19797_ % 4 == 0) {
         level.m_8767_(ParticleTypes.f_123762_, effectCenter.f_82479_, effectCenter.f_82480_, effectCenter.f_82481_, 4, spread * 0.68, spread * 0.68, spread * 0.68, 0.018);
      }
   }

   /**
    * Returns a sampled hit as soon as any sample comes within forgiveness of a solid block;
    * otherwise it falls back to the exact collider clip. A 40-block ray gives about 250 samples,
    * each checking its 27 surrounding cells minus those already passed over.
    */
   private static BlockHitResult findBeamBlockHit(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 end, double forgiveness) {
      BlockHitResult exactHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
      Vec3 delta = end.m_82546_(start);
      double length = delta.m_82553_();
      // A near-zero segment has no direction to sample along, so the exact clip is used as is.
      if (length <= 1.0E-6) {
         return exactHit;
      }

      Vec3 direction = delta.m_82490_(1.0 / length);
      Set<BlockPos> visited = new HashSet();
      // Samples every 0.16 blocks along the ray. Any block but air and open fluid whose box,
      // widened by forgiveness, contains a sample counts as hit, so grazing rays still register.
      for (double travelled = 0.0; travelled <= length; travelled += 0.16) {
         Vec3 sample = start.m_82549_(direction.m_82490_(travelled));
         BlockPos center = BlockPos.m_274446_(sample);
         for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
            BlockPos immutablePos = pos.m_7949_();
            if (visited.contains(immutablePos)) {
               continue;
            }

            // Only air and open fluid, which the exact clip passes through too, are remembered: a
            // solid block out of reach of this sample may be in reach of the next one.
            BlockState state = level.m_8055_(immutablePos);
            if (state.m_60795_() || !state.m_60819_().m_76178_() && !state.m_280555_()) {
               visited.add(immutablePos);
               continue;
            }

            AABB searchBox = new AABB(immutablePos).m_82400_(forgiveness);
            if (searchBox.m_82390_(sample)) {
               // The hit location is the sample point itself, not the block surface, and the face
               // is the axis direction nearest the reversed beam, so igniters place fire on the
               // side facing the shooter.
               return new BlockHitResult(sample, Direction.m_122366_(-direction.f_82479_, -direction.f_82480_, -direction.f_82481_), immutablePos, false);
            }
         }
      }

      return exactHit;
   }

   /**
    * Order matters: lighting or ignition reactions first, then block conversion or ore smelting,
    * and fire only when neither applied. After an ore is smelted, the next ticks hit the block
    * behind it, whose facing neighbour is the old ore cell; the smelt marker keeps fire off that
    * cell for 40 ticks.
    */
   private static void applyTwinImpact(ServerLevel level, BlockHitResult hit) {
      BlockPos pos = hit.m_82425_();
      BlockState state = level.m_8055_(pos);
      if (state.m_60795_()) {
         return;
      }

      playHeatContactSound(level, pos, 0.28F, 1.75F);

      if (!tryPrecisionHeatInteraction(level, pos, state) && !tryPrecisionHeatTransform(level, pos, state)) {
         BlockPos firePos = pos.m_121945_(hit.m_82434_());
         long now = level.m_46467_();
         Long expiry = RECENTLY_SMELTED_POS.get(firePos.m_121878_());
         if (expiry != null && now <= expiry) {
            return;
         }
         // A marker that has expired is dropped here, since nothing else removes it.
         RECENTLY_SMELTED_POS.remove(firePos.m_121878_());
         if (level.m_8055_(firePos).m_60795_()) {
            // Fire is placed only into air and only where the chosen fire state can survive.
            BlockState fireState = BaseFireBlock.m_49245_(level, firePos);
            if (fireState.m_60710_(level, firePos)) {
               level.m_46597_(firePos, fireState);
            }
         }
      }
   }

   /**
    * Heats the struck block and, unless applyFaceHeat reports it should stop, scorches the cells
    * around it and sets fire on the struck face.
    */
   private static void applyFocusedImpact(ServerLevel level, ServerPlayer player, BlockHitResult hit) {
      BlockPos pos = hit.m_82425_();
      BlockState state = level.m_8055_(pos);
      if (state.m_60795_()) {
         return;
      }

      playHeatContactSound(level, pos, 0.30F, 1.42F);

      if (!tryPrecisionHeatInteraction(level, pos, state) && !tryHeavyHeatTransform(level, pos, state)) {
         if (applyFaceHeat(level, player, pos)) return;

         scorchFocusedImpact(level, player, pos);
         igniteImpactFace(level, hit);
      }
   }

   /**
    * Returns true when the caller should stop before scorching neighbours: unbreakable or
    * heat-proof blocks, blocks still being heated, and non-flammable blocks harder than
    * FOCUSED_STOP_HARDNESS. Blocks between FOCUSED_BREAK_HARDNESS and FOCUSED_STOP_HARDNESS are
    * left intact but return false.
    */
   private static boolean applyFaceHeat(ServerLevel level, ServerPlayer player, BlockPos pos) {
      BlockState state = level.m_8055_(pos);
      if (state.m_60795_()) {
         return false;
      }

      playHeatContactSound(level, pos, 0.22F, 1.45F);

      // Blocks holding fluid are never broken here; only a source of water is cleared to air, with
      // its own per-position sound.
      if (!state.m_60819_().m_76178_()) {
         if (state.m_60819_().m_76170_() && state.m_60819_().m_192917_(Fluids.f_76193_)) {
            level.m_46597_(pos, Blocks.f_50016_.m_49966_());
            SupermanSoundManager.playAt(level, pos, "heat_water_" + pos.m_121878_(), 6, SoundEvents.f_12031_, SoundSource.BLOCKS, 0.20F, 1.80F);
         }

         return false;
      }

      if (state.m_60800_(level, pos) < 0.0F || isHeatProof(state)) {
         return true;
      }

      if (tryHeavyHeatTransform(level, pos, state)) {
         return false;
      }

      if (tryPrecisionHeatInteraction(level, pos, state)) {
         return false;
      }

      // Non-flammable blocks soft enough are mined by heat; flammable or tagged blocks are always
      // heated and catch fire once they break.
      if (!state.m_204336_(BlockTags.f_13106_) && !state.m_204336_(BlockTags.f_13035_) && !state.isFlammable(level, pos, Direction.UP)) {
         float hardness = state.m_60800_(level, pos);
         if (hardness <= FOCUSED_BREAK_HARDNESS) {
            return !applyFocusedMining(level, player, pos, state);
         }

         return hardness > FOCUSED_STOP_HARDNESS;
      }

      if (!applyFocusedMining(level, player, pos, state)) {
         return true;
      }

      // The fire goes into the freed cell, which only exists after a successful break.
      igniteDestroyedBlock(level, pos);
      return false;
   }

   /**
    * Visits the 18 cells sharing a face or edge with the centre: the distance limit of 3.0
    * excludes the 8 corners (distance² 3 counts, so the test compares squared distance) — only
    * centre and cells above the limit are skipped.
    */
   private static void scorchFocusedImpact(ServerLevel level, ServerPlayer player, BlockPos center) {
      for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-1, -1, -1), center.m_7918_(1, 1, 1))) {
         if (pos.equals(center) || pos.m_123331_(center) > 3.0) {
            continue;
         }

         applyFaceHeat(level, player, pos.m_7949_());
      }
   }

   /**
    * Each branch consumes the hit and returns true. Candle and campfire states are lit only if
    * they carry the property and are unlit, so an already-lit one falls through to later handling.
    */
   private static boolean tryPrecisionHeatInteraction(ServerLevel level, BlockPos pos, BlockState state) {
      if (state.m_61138_(AbstractCandleBlock.f_151895_) && !(Boolean)state.m_61143_(AbstractCandleBlock.f_151895_)) {
         level.m_46597_(pos, (BlockState)state.m_61124_(AbstractCandleBlock.f_151895_, true));
         return true;
      }

      if (state.m_61138_(CampfireBlock.f_51227_) && !(Boolean)state.m_61143_(CampfireBlock.f_51227_)) {
         level.m_46597_(pos, (BlockState)state.m_61124_(CampfireBlock.f_51227_, true));
         return true;
      }

      if (state.m_60713_(Blocks.f_50143_)) {
         level.m_46597_(pos, Blocks.f_50144_.m_49966_());
         return true;
      }

      if (state.m_60713_(Blocks.f_50077_)) {
         level.m_7471_(pos, false);
         // The block is replaced by an ownerless primed entity at its bottom-centre.
         PrimedTnt primedTnt = new PrimedTnt(level, (double)pos.m_123341_() + 0.5, (double)pos.m_123342_(), (double)pos.m_123343_() + 0.5, (LivingEntity)null);
         level.m_7967_(primedTnt);
         level.m_5594_(null, pos, SoundEvents.f_12512_, SoundSource.BLOCKS, 1.0F, 1.0F);
         return true;
      }

      return false;
   }

   /**
    * First match in a fixed block-to-block table wins; with no match the ore-smelting table is
    * tried, so a true result may mean either a conversion or a smelt.
    */
   private static boolean tryPrecisionHeatTransform(ServerLevel level, BlockPos pos, BlockState state) {
      Block transformed = null;
      if (state.m_60713_(Blocks.f_49992_)) {
         transformed = Blocks.f_50058_;
      } else if (state.m_60713_(Blocks.f_49993_)) {
         transformed = Blocks.f_50148_;
      } else if (state.m_60713_(Blocks.f_50129_)) {
         transformed = Blocks.f_50352_;
      } else if (state.m_60713_(Blocks.f_50652_)) {
         transformed = Blocks.f_50069_;
      } else if (state.m_60713_(Blocks.f_50126_) || state.m_60713_(Blocks.f_50449_) || state.m_60713_(Blocks.f_50354_) || state.m_60713_(Blocks.f_50568_)) {
         transformed = Blocks.f_49990_;
      } else if (state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_) || state.m_60713_(Blocks.f_152499_)) {
         transformed = Blocks.f_50016_;
      } else if (state.m_60713_(Blocks.f_50057_)) {
         transformed = Blocks.f_50056_;
      }

      if (transformed == null) {
         return trySmeltOreBlock(level, pos, state);
      }

      level.m_46597_(pos, transformed.m_49966_());
      return true;
   }

   /**
    * Removes the ore, drops its smelted item at the block centre, and marks the cell plus its six
    * face neighbours so fire is not placed there for SMELT_FIRE_IMMUNITY_TICKS; fire in those
    * cells would otherwise burn the dropped item.
    */
   private static boolean trySmeltOreBlock(ServerLevel level, BlockPos pos, BlockState state) {
      ItemStack smeltedDrop = getOreSmelted(state);
      if (smeltedDrop.m_41619_()) return false;

      level.m_7471_(pos, false);

      long expiry = level.m_46467_() + SMELT_FIRE_IMMUNITY_TICKS;
      RECENTLY_SMELTED_POS.put(pos.m_121878_(), expiry);
      for (Direction dir : Direction.values()) {
         RECENTLY_SMELTED_POS.put(pos.m_121945_(dir).m_121878_(), expiry);
      }

      double cx = pos.m_123341_() + 0.5;
      double cy = pos.m_123342_() + 0.5;
      double cz = pos.m_123343_() + 0.5;
      ItemEntity itemEntity = new ItemEntity(level, cx, cy, cz, smeltedDrop);
      itemEntity.m_32060_();
      level.m_7967_(itemEntity);

      SupermanSoundManager.playAt(level, pos, "heat_smelt_" + pos.m_121878_(), 6, SoundEvents.f_11907_, SoundSource.BLOCKS, 0.35F, 1.30F);
      return true;
   }

   /**
    * Each ore is matched together with its variant block; most give one item, three give 5, 7 or
    * 4. The shared empty stack means "not smeltable".
    */
   private static ItemStack getOreSmelted(BlockState state) {
      if (state.m_60713_(Blocks.f_49996_) || state.m_60713_(Blocks.f_152468_)) return new ItemStack(Items.f_42416_);
      if (state.m_60713_(Blocks.f_49995_) || state.m_60713_(Blocks.f_152467_)) return new ItemStack(Items.f_42417_);
      if (state.m_60713_(Blocks.f_152505_) || state.m_60713_(Blocks.f_152506_)) return new ItemStack(Items.f_151052_);
      if (state.m_60713_(Blocks.f_49997_) || state.m_60713_(Blocks.f_152469_)) return new ItemStack(Items.f_42413_);
      if (state.m_60713_(Blocks.f_50089_) || state.m_60713_(Blocks.f_152474_)) return new ItemStack(Items.f_42415_);
      if (state.m_60713_(Blocks.f_50264_) || state.m_60713_(Blocks.f_152479_)) return new ItemStack(Items.f_42616_);
      if (state.m_60713_(Blocks.f_50173_) || state.m_60713_(Blocks.f_152473_)) return new ItemStack(Items.f_42451_, 5);
      if (state.m_60713_(Blocks.f_50059_) || state.m_60713_(Blocks.f_152472_)) return new ItemStack(Items.f_42534_, 7);
      if (state.m_60713_(Blocks.f_50331_)) return new ItemStack(Items.f_42692_);
      if (state.m_60713_(Blocks.f_49998_)) return new ItemStack(Items.f_42587_, 4);
      if (state.m_60713_(Blocks.f_50722_)) return new ItemStack(Items.f_42419_);
      return ItemStack.f_41583_;
   }

   /**
    * Replaces the stack of each item entity touching the beam with its smelted form, keeping the
    * stack count, so 12 raw items become 12 results in one pass.
    */
   private static void smeltItemEntitiesAlongBeam(ServerLevel level, Vec3 start, Vec3 end, double radius) {
      AABB scanBox = new AABB(start, end).m_82400_(radius + 0.5);
      for (ItemEntity itemEntity : level.m_6443_(ItemEntity.class, scanBox, Entity::m_6084_)) {
         if (!BeamGeometry.intersectsHitbox(itemEntity.m_20191_(), start, end, radius)) continue;
         ItemStack stack = itemEntity.m_32055_();
         ItemStack smelted = getItemSmelted(stack);
         if (smelted.m_41619_()) continue;

         // The table returns a count of 1, so the original count is copied before swapping the
         // stack.
         smelted.m_41764_(stack.m_41613_());
         itemEntity.m_32045_(smelted);
         SupermanSoundManager.playAt(level, itemEntity.m_20183_(), "heat_smelt_item_" + itemEntity.m_19879_(), 4, SoundEvents.f_11907_, SoundSource.PLAYERS, 0.22F, 1.50F);
      }
   }

   /**
    * One-for-one item table; unknown items return the empty stack and are left alone.
    */
   private static ItemStack getItemSmelted(ItemStack stack) {
      if (stack.m_150930_(Items.f_151050_) || stack.m_150930_(Items.f_41834_)) return new ItemStack(Items.f_42416_);
      if (stack.m_150930_(Items.f_151053_) || stack.m_150930_(Items.f_41833_)) return new ItemStack(Items.f_42417_);
      if (stack.m_150930_(Items.f_151051_) || stack.m_150930_(Items.f_150965_)) return new ItemStack(Items.f_151052_);
      if (stack.m_150930_(Items.f_41835_)) return new ItemStack(Items.f_42413_);
      if (stack.m_150930_(Items.f_42010_)) return new ItemStack(Items.f_42415_);
      if (stack.m_150930_(Items.f_42107_)) return new ItemStack(Items.f_42616_);
      if (stack.m_150930_(Items.f_42792_)) return new ItemStack(Items.f_42419_);
      if (stack.m_150930_(Items.f_42579_)) return new ItemStack(Items.f_42580_);
      if (stack.m_150930_(Items.f_42581_)) return new ItemStack(Items.f_42582_);
      if (stack.m_150930_(Items.f_42485_)) return new ItemStack(Items.f_42486_);
      if (stack.m_150930_(Items.f_42658_)) return new ItemStack(Items.f_42659_);
      if (stack.m_150930_(Items.f_42697_)) return new ItemStack(Items.f_42698_);
      if (stack.m_150930_(Items.f_42526_)) return new ItemStack(Items.f_42530_);
      if (stack.m_150930_(Items.f_42527_)) return new ItemStack(Items.f_42531_);
      return ItemStack.f_41583_;
   }

   /**
    * Tries the precision conversions and ore smelting first, then one extra conversion available
    * only to the focused beam.
    */
   private static boolean tryHeavyHeatTransform(ServerLevel level, BlockPos pos, BlockState state) {
      Block transformed = null;

      if (tryPrecisionHeatTransform(level, pos, state)) {
         return true;
      }

      if (state.m_60713_(Blocks.f_50134_)) {
         transformed = Blocks.f_49991_;
      }

      if (transformed != null) {
         level.m_46597_(pos, transformed.m_49966_());
         return true;
      }

      return false;
   }

   /**
    * Places fire in the given cell if the fire state can survive there; nothing is placed
    * otherwise.
    */
   private static void igniteDestroyedBlock(ServerLevel level, BlockPos pos) {
      BlockState fireState = BaseFireBlock.m_49245_(level, pos);
      if (fireState.m_60710_(level, pos)) {
         level.m_46597_(pos, fireState);
      }
   }

   /**
    * Same fire placement as the twin impact: skipped if the face cell is not air or still under a
    * smelt marker, with expired markers dropped.
    */
   private static void igniteImpactFace(ServerLevel level, BlockHitResult hit) {
      BlockPos firePos = hit.m_82425_().m_121945_(hit.m_82434_());
      if (!level.m_8055_(firePos).m_60795_()) {
         return;
      }

      long now = level.m_46467_();
      Long expiry = RECENTLY_SMELTED_POS.get(firePos.m_121878_());
      if (expiry != null && now <= expiry) {
         return;
      }

      RECENTLY_SMELTED_POS.remove(firePos.m_121878_());
      BlockState fireState = BaseFireBlock.m_49245_(level, firePos);
      if (fireState.m_60710_(level, firePos)) {
         level.m_46597_(firePos, fireState);
      }
   }

   /**
    * True for non-air blocks without fluid that either report m_155947_, are unbreakable, or are
    * on the heat-proof list.
    */
   private static boolean isFocusedTunnelBlocker(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state) {
      return !state.m_60795_() && state.m_60819_().m_76178_() && (state.m_155947_() || state.m_60800_(level, pos) < 0.0F || isHeatProof(state));
   }

   /**
    * Breaks a block in one step unless it is unbreakable or a special reaction applies.
    * Flammability is read before removal because the cell holds air afterwards.
    */
   private static boolean applyFocusedTunnelMining(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state) {
      float hardness = state.m_60800_(level, pos);
      if (hardness < 0.0F) {
         return false;
      }

      if (tryPrecisionHeatInteraction(level, pos, state) || tryPrecisionHeatTransform(level, pos, state)) {
         return true;
      }

      boolean flammable = state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13035_) || state.isFlammable(level, pos, Direction.UP);
      level.m_7471_(pos, false);
      if (flammable) {
         igniteDestroyedBlock(level, pos);
      }

      return true;
   }

   /**
    * Adds heat per call until the block's threshold, showing crack progress 0 to 9 meanwhile. With
    * hardness 1.5 and power factor 1 the threshold is 13.5 and each call adds 1.75, so after 7
    * calls heat is 12.25 (progress 9) and the 8th breaks it; hardness 0 still needs 4, i.e. 3
    * calls.
    */
   private static boolean applyFocusedMining(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state) {
      float hardness = state.m_60800_(level, pos);
      if (hardness < 0.0F) {
         return false;
      }

      // The key includes dimension and player, so the same position in another dimension, or
      // heated by another player, accumulates separately.
      HeatVisionManager.FocusedBlockKey key = new HeatVisionManager.FocusedBlockKey(player.m_20148_(), level.m_46472_().m_135782_().toString(), pos.m_121878_());
      double requiredHeat = Math.max(4.0, hardness * 9.0);
      double addedHeat = 0.9 + SupermanPowerManager.getPowerFactor(player) * 0.85;
      double heat = FOCUSED_BLOCK_HEAT.merge(key, addedHeat, Double::sum);
      int progress = Mth.m_14045_((int)Math.floor(heat / requiredHeat * 10.0), 0, 9);
      level.m_6801_(player.m_19879_(), pos, progress);
      if (heat < requiredHeat) {
         playHeatContactSound(level, pos, 0.16F, 1.55F);
         return false;
      }

      // The heat entry is removed and the crack overlay reset (-1) before breaking, so a replaced
      // block starts cold.
      FOCUSED_BLOCK_HEAT.remove(key);
      level.m_6801_(player.m_19879_(), pos, -1);
      level.m_46953_(pos, false, player);
      return true;
   }

   /**
    * Six blocks that neither beam will remove, checked in addition to negative hardness.
    */
   private static boolean isHeatProof(BlockState state) {
      return state.m_60713_(Blocks.f_50752_)
         || state.m_60713_(Blocks.f_50375_)
         || state.m_60713_(Blocks.f_50080_)
         || state.m_60713_(Blocks.f_50723_)
         || state.m_60713_(Blocks.f_220863_)
         || state.m_60713_(Blocks.f_50258_);
   }

   private static void playBeamStartSound(ServerPlayer player, BeamMode mode) {
      if (mode == BeamMode.TWIN_EYES) {
         SupermanSoundManager.playPlayerSound(player, "heat_twin_start", 8, SoundEvents.f_11736_, SoundSource.PLAYERS, 0.18F, 1.95F);
         return;
      }

      SupermanSoundManager.playPlayerSound(player, "heat_face_start", 8, SoundEvents.f_11874_, SoundSource.PLAYERS, 0.28F, 0.85F);
   }

   /**
    * The key includes the packed position, so each block position gets its own sound key.
    */
   private static void playHeatContactSound(ServerLevel level, BlockPos pos, float volume, float pitch) {
      SupermanSoundManager.playAt(level, pos, "heat_contact_" + pos.m_121878_(), 4, SoundEvents.f_12032_, SoundSource.BLOCKS, volume, pitch);
   }

   /** Heat vision cannot be fired while in cruise or burst flight. */
   private static boolean isBeamRestrictedByFlight(ServerPlayer player) {
      SupermanAnimState animState = SupermanAnimationManager.getServerState(player.m_20148_());
      return animState == SupermanAnimState.CRUISE || animState == SupermanAnimState.BURST;
   }

   /**
    * The shooter's UUID comes first so clearServerState can drop all of a player's entries by
    * prefix.
    */
   private static String beamHitKey(ServerPlayer player, LivingEntity target, BeamMode mode) {
      return player.m_20148_() + "|" + target.m_20148_() + "|" + mode.name();
   }

   /**
    * Removes only mining heat owned by this player; other players' progress on the same blocks is
    * kept.
    */
   private static void clearFocusedMiningProgress(ServerPlayer player) {
      FOCUSED_BLOCK_HEAT.keySet().removeIf((key) -> {
         return key.playerId().equals(player.m_20148_());
      });
   }

   /**
    * Record equality over all three fields makes it a map key for one player's progress on one
    * block in one dimension.
    */
   private record FocusedBlockKey(UUID playerId, String dimensionKey, long pos) {
   }
}
