/*
 * Registers one VGSCollectModule with React Native and no view managers, and acts as the
 * ViewBinder that forwards native field views to that module.
 */
package com.raltarel.vgs.collect;

import binding.ViewBinder;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.verygoodsecurity.vgscollect.view.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VGSCollectPackage implements ReactPackage, ViewBinder {

    /**
     * Set only in createNativeModules, so bindView needs that call to have happened; a later call
     * replaces the module that bindView targets.
     */
    private VGSCollectModule module;

    @Override
    public void bindView(c_2 view) {
        module.bindView(view);
    }

    public ViewBinder getViewBinder() {
        return this;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> result = new ArrayList<>();
        module = new VGSCollectModule(reactContext);
        result.add(module);
        return result;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

}
