// Stand-in of Forge for the superman mod: the client setup event.
package net.minecraftforge.fml.event.lifecycle;

/**
 * Posted on the mod bus after the common setup, for client-only setup.
 */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
