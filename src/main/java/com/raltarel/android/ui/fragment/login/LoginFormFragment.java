/*
 * Login form screen: it reads email and password fields and hands user actions to a
 * LoginPresenter, which calls back through the LoginView methods. Dependencies are injected in
 * onCreate. The presenter and the views are set up in onActivityCreated. The presenter is attached
 * in onResume and detached in onPause, so it reaches the view only while the fragment is resumed.
 * Pressing Done on the password keyboard, tapping login, or tapping the forgot-password link sends
 * the current field text to the presenter. Loading state and the two login-failure dialogs are
 * posted to the UI thread, so the presenter may call them from another thread.
 */
package com.raltarel.android.ui.fragment.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.raltarel.android.R;
import account.AccountManager;
import app.features.FeatureFlags;
import app.instance.InstanceHolder;
import extensions.ActivityUtils;
import com.raltarel.android.ui.activity.ForgotPasswordActivity;
import com.raltarel.android.ui.callbacks.loading.LoadingListener;
import com.raltarel.android.ui.dialog.messagedialog.MessageDialog;
import com.raltarel.android.ui.fragment.BaseFragment;
import com.raltarel.android.ui.util.FieldTextWatcher;

public class LoginFormFragment extends BaseFragment implements LoginView, View.OnClickListener {

    public AccountManager sessionManager;

    public AccountManager accountService;

    public FeatureFlags settings;

    public AccountManager tracker;

    private TextInputLayout emailLayout;

    private TextInputLayout passwordLayout;

    private View loginButton;

    private TextView forgotPasswordView;

    private ProgressBar progressBar;

    /**
     * Package-private; if it is already set before onActivityCreated, that presenter is kept
     * instead of building one from sessionManager.
     */
    LoginPresenter presenter;

    private LoadingListener loadingListener;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_login_form;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onActivityCreated, which reads sessionManager to build the presenter.
        InstanceHolder.getInstance().injectLoginFormFragment(this);

        // Without this the fragment's onOptionsItemSelected would not receive the Home item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (presenter == null) {
            presenter = new LoginPresenter(sessionManager);
        }

        forgotPasswordView = (TextView) findViewById(R.id.form_forgot_password);
        // ORs in the underline flag so the existing paint flags are kept and the link text is
        // underlined.
        forgotPasswordView.setPaintFlags(forgotPasswordView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordView.setOnClickListener(this);

        emailLayout = (TextInputLayout) findViewById(R.id.form_email);
        // One watcher per field, each bound to its own layout and to this fragment.
        emailLayout.getEditText().addTextChangedListener(new FieldTextWatcher(emailLayout, this));

        passwordLayout = (TextInputLayout) findViewById(R.id.form_password);
        passwordLayout.getEditText().addTextChangedListener(new FieldTextWatcher(passwordLayout, this));
        passwordLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password keyboard goes through the same onClick path as tapping the
                // button. Returning false lets the keyboard still do its default Done handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                }
                return false;
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.login_progressbar);

        // Assigned after the editor listener is set; that listener only reads it later, when the
        // user presses Done, by which point it is set.
        loginButton = findViewById(R.id.form_login_button);
        loginButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // Hides the keyboard before finishing so it is not left open.
            hideKeyboard();
            getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with detachView in onPause; onResume always runs after onActivityCreated, so
        // presenter is set here.
        presenter.attachView(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.detachView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.form_forgot_password:
                // Passes whatever is typed in the email field, possibly empty, so the
                // forgot-password screen can show it.
                presenter.onForgotPasswordClicked(emailLayout.getEditText().getText().toString());
                break;
            case R.id.form_login_button:
                presenter.login(
                        getContext(),
                        emailLayout.getEditText().getText().toString(),
                        passwordLayout.getEditText().getText().toString()
                );
                break;
            default:
                break;
        }
    }

    @Override
    public void showPasswordError() {
        setError(passwordLayout, getString(R.string.Frontdoor_Login_PasswordInputField_HelperInvalid_COPY));
    }

    @Override
    public void showProgress() {
        // Starts fully transparent, then fades to opaque over the platform's medium animation
        // time.
        progressBar.setAlpha(0f);
        progressBar.setVisibility(View.VISIBLE);

        progressBar.animate()
                .alpha(1f)
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .start();
    }

    public void hideProgress() {
        // Fades out first and only then makes the bar INVISIBLE, which keeps its layout space so
        // the form does not shift.
        progressBar.animate()
                .alpha(0f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .start();
    }

    @Override
    public void setLoading(final boolean loading) {

        // Runs on the UI thread because the listener may update views; a null listener makes this
        // do nothing.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (loadingListener != null) {
                    loadingListener.onLoadingChanged(loading);
                }
            }
        });
    }

    @Override
    public void showLoginError() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resets progress and re-enables login so the user can try again after closing the
                // dialog.
                hideProgress();
                enableLoginButton();

                // Both login-failure dialogs use the same fragment tag and differ only in the body
                // text.
                MessageDialog.Companion.newInstance(
                        getString(R.string.Generic_Error_Failed_Title_COPY),
                        getString(R.string.Generic_Error_AuthInvalidInputError_Body_COPY)
                ).show(getFragmentManager(), "dialog_login_error_tag");

            }
        });
    }

    @Override
    public void enableLoginButton() {
        loginButton.setEnabled(true);
    }

    @Override
    public void disableLoginButton() {
        loginButton.setEnabled(false);
    }

    @Override
    public void showEmailError() {
        setError(emailLayout, getString(R.string.Generic_InputField_EmailInputField_HelperInvalid_COPY));
    }

    /**
     * Clears both errors and both texts; setText(null) leaves the fields empty.
     */
    public void clearFields() {
        setError(emailLayout, null);
        setError(passwordLayout, null);
        emailLayout.getEditText().setText(null);
        passwordLayout.getEditText().setText(null);
    }

    @Override
    public void openForgotPassword(String email) {
        hideKeyboard();
        getContext().startActivity(
                ForgotPasswordActivity.newBuilder(getContext())
                        .setEmail(email)
                        .build()
        );
    }

    @Override
    public void showConnectionError() {
        // Unlike the dialog errors, this is not posted to the UI thread, so it must be called on
        // it.
        ActivityUtils.INSTANCE.showToast(
                getActivity(),
                getString(R.string.Generic_Error_ConnectionErrorToast_Title_COPY)
        );
    }

    @Override
    public void showBlockedError() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                enableLoginButton();

                // Same flow as showLoginError, but with the blocked-account message.
                MessageDialog.Companion.newInstance(
                        getString(R.string.Generic_Error_Failed_Title_COPY),
                        getString(R.string.Generic_Error_AuthBlockedError_Body_COPY)
                ).show(getFragmentManager(), "dialog_login_error_tag");

            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token so the keyboard hides whichever field has focus.
        keyboard.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Optional; while it is null, setLoading does nothing.
     */
    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }
}
