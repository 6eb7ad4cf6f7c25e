// Stand-in for the VGS Collect SDK's form (VGSCollect; app.network.e_2 in the calling code). It holds
// the bound card fields, whose contents stay in their views, tells listeners each field's state
// on every change, and sends nothing: a submit is answered here from the fields' validity alone
// (code 200 when every required field is valid, else error 1001 naming the invalid fields).
package app.network;

import android.content.Context;
import android.content.Intent;

import app.fieldcontent.FieldState;

import com.verygoodsecurity.vgscollect.view.c_2;

import java.util.ArrayList;
import java.util.List;

import ut.f_2;
import wt.h_2;

public class e_2 {
    public static final int INPUT_DATA_NOT_VALID = 1001;

    private final List<c_2> fields = new ArrayList<>();
    private final List<h_2> stateListeners = new ArrayList<>();
    private final List<g_2> responseListeners = new ArrayList<>();

    e_2() {
    }

    /** The states of all bound fields. */
    public List<FieldState> r() {
        List<FieldState> states = new ArrayList<>();
        for (c_2 field : fields) {
            states.add(field.fieldState());
        }
        return states;
    }

    /** Binds a field. */
    public void n(final c_2 field) {
        fields.add(field);
        field.setOnStateChange(new Runnable() {
            @Override
            public void run() {
                FieldState state = field.fieldState();
                for (h_2 listener : new ArrayList<>(stateListeners)) {
                    listener.a(state);
                }
            }
        });
    }

    /** Adds a field state listener. */
    public void j(h_2 listener) {
        stateListeners.add(listener);
    }

    /** Adds a response listener. */
    public void k(g_2 listener) {
        responseListeners.add(listener);
    }

    /** Submits: answers from the fields' validity; the request goes nowhere. */
    public void l(f_2 request) {
        List<String> invalid = new ArrayList<>();
        for (FieldState state : r()) {
            if (!state.isValid() && (state.isRequired() || !state.isEmpty())) {
                invalid.add(state.getFieldName());
            }
        }
        ut.h_2 response = invalid.isEmpty()
                ? new ut.h_2.b_2(200, null)
                : new ut.h_2.a_2(INPUT_DATA_NOT_VALID, "Input data is not valid: " + invalid);
        for (g_2 listener : new ArrayList<>(responseListeners)) {
            listener.a(response);
        }
    }

    /** Activity results (the SDK's file picker); there is none here. */
    public void y(int requestCode, int resultCode, Intent data) {
    }

    /** The builder: a_2(context, vault id), b environment, c region, a build. */
    public static class a_2 {
        public a_2(Context context, String vaultId) {
        }

        public a_2 b(String environment) {
            return this;
        }

        public a_2 c(String region) {
            return this;
        }

        public e_2 a() {
            return new e_2();
        }
    }
}
