// Stand-in for the Electrode Native container's mini-app fragment
// (com.walmartlabs.ern.container.ElectrodeMiniAppFragment). No renderer: the fragment's view is a
// ReactRootView started with the mini-app's name and initial props, which shows a plain view. The
// native side of the mini-app (the subclass's bridge listeners and handlers) runs as written.
package com.walmartlabs.ern.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.react.ReactRootView;

public abstract class ElectrodeMiniAppFragment extends Fragment {
    private static final String ARG_INITIAL_PROPS = "electrode_initial_props";

    @Nullable
    private ReactRootView reactRootView;

    /**
     * The name of the mini-app the container starts in this fragment.
     */
    @NonNull
    public abstract String getMiniAppName();

    /**
     * Adds to the mini-app's initial props. They are kept in the arguments, so they outlive a
     * recreation of the fragment.
     */
    public void addInitialProps(@Nullable Bundle props) {
        if (props == null) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        Bundle initialProps = arguments.getBundle(ARG_INITIAL_PROPS);
        if (initialProps == null) {
            initialProps = new Bundle();
        }
        initialProps.putAll(props);
        arguments.putBundle(ARG_INITIAL_PROPS, initialProps);
    }

    @NonNull
    public Bundle getInitialProps() {
        Bundle arguments = getArguments();
        Bundle initialProps = arguments != null ? arguments.getBundle(ARG_INITIAL_PROPS) : null;
        return initialProps != null ? initialProps : new Bundle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        reactRootView = new ReactRootView(inflater.getContext());
        reactRootView.startReactApplication(ElectrodeReactContainer.getReactInstanceManager(), getMiniAppName(), getInitialProps());
        return reactRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
    }
}
