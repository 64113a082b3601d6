// Stand-in of Forge for the superman mod: the common setup event.
package net.minecraftforge.fml.event.lifecycle;

/**
 * Posted on the mod bus after registration, for setup shared by both sides.
 */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
