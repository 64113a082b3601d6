// Stand-in of Forge for the superman mod: the mod-bus event that registers key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

/**
 * Posted on the mod bus once at client start so mods register their key mappings.
 */
public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
    /** Host: the mappings registered, in order. */
    public final List<KeyMapping> registered = new ArrayList<>();

    /** Host: an empty registration. */
    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping mapping) {
        registered.add(mapping);
    }
}
