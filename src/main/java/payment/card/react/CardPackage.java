/*
 * Combines the VGS collect package and the card number, expiration and CVC field packages into one
 * React Native package. The constructor obtains the collect package's ViewBinder and hands that
 * same instance to each field package, so the fields and the collector share one store. The binder
 * must therefore be obtained before the field packages are built.
 */
package payment.card.react;

import binding.ViewBinder;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.raltarel.vgs.collect.VGSCollectPackage;
import com.raltarel.vgs.fields.cvc.CardCVCPackage;
import com.raltarel.vgs.fields.expiration.CardExpirationPackage;
import com.raltarel.vgs.fields.number.CardNumberPackage;

import java.util.ArrayList;
import java.util.List;

public class CardPackage implements ReactPackage {
    VGSCollectPackage collect;
    ViewBinder store;
    CardCVCPackage cvcField;
    CardExpirationPackage expirationField;
    CardNumberPackage numberField;

    public CardPackage() {
        VGSCollectPackage vGSCollectPackage = new VGSCollectPackage();
        this.collect = vGSCollectPackage;
        this.store = vGSCollectPackage.getViewBinder();
        this.cvcField = new CardCVCPackage(this.store);
        this.expirationField = new CardExpirationPackage(this.store);
        this.numberField = new CardNumberPackage(this.store);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Modules are listed collect first, then CVC, expiration and number, each in the order its
        // package returns them.
        ArrayList<NativeModule> modules = new ArrayList<>();
        modules.addAll(this.collect.createNativeModules(reactContext));
        modules.addAll(this.cvcField.createNativeModules(reactContext));
        modules.addAll(this.expirationField.createNativeModules(reactContext));
        modules.addAll(this.numberField.createNativeModules(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // View managers come only from the three field packages; the collect package is asked for
        // native modules only.
        ArrayList<ViewManager> managers = new ArrayList<>();
        managers.addAll(this.cvcField.createViewManagers(reactContext));
        managers.addAll(this.expirationField.createViewManagers(reactContext));
        managers.addAll(this.numberField.createViewManagers(reactContext));
        return managers;
    }
}
