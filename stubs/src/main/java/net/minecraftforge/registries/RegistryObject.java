// Stand-in for Forge's RegistryObject: not the real thing; the handle a DeferredRegister gives
// out, filled when its registry's registration runs.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    /** The registered value; fails before registration, as in Forge. */
    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }

    public ResourceLocation getId() { return id; }

    public boolean isPresent() { return value != null; }

    void bind(T value) { this.value = value; }
}
