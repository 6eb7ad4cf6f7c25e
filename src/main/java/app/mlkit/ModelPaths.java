/*
 * Builds three constant path strings from one template, inserting translate, custom or base; the
 * custom one becomes com.google.mlkit.custom.models. Instances keep only the i_2 given to the
 * constructor.
 */
package app.mlkit;

import xg.j_2;

import xk.i_2;

public class ModelPaths {
    private static final j_2 logger = new j_2("ModelFileHelper", "");
    public static final String translateModelsPath = String.format("com.google.mlkit.%s.models", "translate");
    public static final String customModelsPath = String.format("com.google.mlkit.%s.models", "custom");
    static final String baseModelsPath = String.format("com.google.mlkit.%s.models", "base");

    private final i_2 modelStore;

    public ModelPaths(i_2 modelStore) {
        this.modelStore = modelStore;
    }
}
