package jsonmodule;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the app's Gson from JsonModule.provideDefaultConverter. Each get() builds a new Gson;
 * the component wraps this factory in DoubleCheck so the app shares one.
 */
public final class JsonModuleDefaultConverterFactory implements Provider<Gson> {
    private final JsonModule module;

    public JsonModuleDefaultConverterFactory(JsonModule module) {
        this.module = module;
    }

    public static JsonModuleDefaultConverterFactory create(JsonModule module) {
        return new JsonModuleDefaultConverterFactory(module);
    }

    public static Gson provideDefaultConverter(JsonModule module) {
        return Preconditions.checkNotNull(module.provideDefaultConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Gson get() {
        return provideDefaultConverter(module);
    }
}
