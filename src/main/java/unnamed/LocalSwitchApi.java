/*
 * Variant of the phase switch request whose two cached lookups both return null. Its enabled flag
 * decides whether switches are saved to the local config store instead of per-phase storage.
 */
package unnamed;

import com.google.gson.JsonObject;

final class LocalSwitchApi extends SwitchPhasesApi
{
    final boolean enabled;
    final SwitchLoader loader;

    LocalSwitchApi(SwitchLoader paramSwitchLoader, int paramInt, boolean paramBoolean)
    {
        super(paramInt);
        this.loader = paramSwitchLoader;
        this.enabled = paramBoolean;
    }

    @Override
    public final Object getCachedResult()
    {
        return null;
    }

    @Override
    public final JsonObject loadSwitch()
    {
        return null;
    }

    @Override
    protected final boolean usesLocalStore()
    {
        return this.enabled;
    }
}
