// Stand-in of Minecraft 1.20.1 for the superman mod: an interaction outcome with the resulting value.
package net.minecraft.world;

/**
 * The result of using an item together with the stack that results.
 *
 * @param <T> the type of the value (an ItemStack)
 */
public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    /** pass: the use did nothing. */
    public static <T> InteractionResultHolder<T> m_19090_(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }

    /** sidedSuccess: success on the client side, consume on the server side. */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return new InteractionResultHolder<>(clientSide ? InteractionResult.SUCCESS : InteractionResult.CONSUME, object);
    }
}
