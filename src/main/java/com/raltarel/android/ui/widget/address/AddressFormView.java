/*
 * Shows one of two address forms chosen by country code and links it to an AddressPresenter. The
 * Dutch form has zip code, house number and extension inputs, plus street and zip/city boxes with
 * progress and check icons. The form for DE and FR has zip code, street, house number, extension
 * and city inputs. initialize creates the presenter, inflates the layout, binds the chosen form's
 * views and then attaches the presenter, which reports back through the AddressFormContract
 * methods. Each show, hide and clear method checks the country code again to pick the NL or DE
 * views, so only the bound form's views may be touched.
 */
package com.raltarel.android.ui.widget.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.raltarel.android.R;
import app.instance.InstanceHolder;
import app.resources.TaskScheduler;
import com.raltarel.android.model.Address;
import com.raltarel.android.util.AddressFormatter;
import com.raltarel.android.util.DimensionUtils;
import com.raltarel.android.utils.CountryUtils;
import com.raltarel.android.ui.util.FieldTextWatcher;
import com.raltarel.android.ui.util.ZipCodeChangeWatcher;
import ui.util.DebouncedTextWatcher;

import java.util.concurrent.TimeUnit;

public class AddressFormView extends FrameLayout implements AddressFormContract {

    /**
     * Containers of the two forms; initialize makes one visible and hides the other.
     */
    private ViewGroup nlWrapper;
    private ViewGroup deWrapper;

    /**
     * Set once in initialize and read by most methods to decide between the NL views and the DE
     * views.
     */
    private String countryCode;
    /**
     * Read in bindNlViews and enableNlFields; when true, the Dutch zip field is disabled and gets
     * no watchers, so it must be set before initialize to have effect.
     */
    private boolean zipLocked;

    /**
     * Dutch form views, assigned only in bindNlViews and null otherwise.
     */
    private TextView nlErrorView;
    private TextInputLayout nlZipCodeLayout;
    private TextInputLayout nlHouseNumberLayout;
    private TextInputLayout nlHouseNumberExtLayout;

    /**
     * Form views for DE and FR, assigned only in bindDeViews and null otherwise.
     */
    private TextView deErrorView;
    private TextInputLayout deZipCodeLayout;
    private TextInputLayout deStreetLayout;
    private TextInputLayout deHouseNumberLayout;
    private TextInputLayout deHouseNumberExtLayout;
    private TextInputLayout deCityLayout;

    /**
     * Dutch summary boxes filled by setAddressBoxCityNL and setAddressBoxStreetNL, each with a
     * progress spinner and a check icon.
     */
    private EditText zipCodeCityInput;
    private EditText streetInput;
    private ProgressBar zipCodeCityProgress;
    private ProgressBar streetProgress;
    private ImageView zipCodeCityCheck;
    private ImageView streetCheck;

    /**
     * Taken from InstanceHolder in initialize and handed to the debounced watcher.
     */
    TaskScheduler uiComponent;

    /**
     * Package-private, and initialize builds one only when it is still null, so a presenter set
     * before initialize is kept.
     */
    AddressPresenter presenter;

    /**
     * Binds nothing; every view field stays null until initialize runs.
     */
    public AddressFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflation must come before binding because findViewById only finds the inflated children,
     * and attach comes last so the presenter is attached only after the views are bound.
     */
    public void initialize(Context context, String countryCode) {
        this.countryCode = countryCode;
        uiComponent = InstanceHolder.getInstance().provideTaskScheduler();
        if (presenter == null) {
            presenter = new AddressPresenter(
                    new AddressFormatter(),
                    this.countryCode
            );
        }
        // With attachToRoot true, the layout's children are added directly under this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_address_form, this, true);
        nlWrapper = findViewById(R.id.nl_wrapper);
        deWrapper = findViewById(R.id.de_wrapper);

        // A code matching "DE" or "fr" in any case selects the second form; any code that is
        // neither Dutch nor DE/FR changes no visibility and binds no views.
        if (CountryUtils.INSTANCE.isNetherlands(this.countryCode)) {
            nlWrapper.setVisibility(View.VISIBLE);
            deWrapper.setVisibility(View.GONE);
            bindNlViews();
        } else if (this.countryCode.equalsIgnoreCase("DE") ||
                this.countryCode.equalsIgnoreCase("FR")) {
            nlWrapper.setVisibility(View.GONE);
            deWrapper.setVisibility(View.VISIBLE);
            bindDeViews();
        }

        presenter.attach(this);
    }

    /**
     * One watcher instance is added to the zip, house number and extension inputs, so edits in any
     * of the three go through the same debouncer.
     */
    private void bindNlViews() {
        DebouncedAddressCheck debouncedAddressCheck = new DebouncedAddressCheck(uiComponent);

        nlErrorView = findViewById(R.id.form_address_error_nl);

        nlHouseNumberLayout = findViewById(R.id.form_house_number);
        nlHouseNumberLayout.getEditText()
                .addTextChangedListener(new FieldTextWatcher(nlHouseNumberLayout, null));
        nlHouseNumberLayout.getEditText().addTextChangedListener(debouncedAddressCheck);

        nlHouseNumberExtLayout = findViewById(R.id.form_house_number_ext);
        nlHouseNumberExtLayout.getEditText().addTextChangedListener(debouncedAddressCheck);

        // The zip layout is bound after both house number layouts because ZipCodeChangeWatcher
        // needs their edit texts.
        nlZipCodeLayout = findViewById(R.id.form_zipcode);
        // A locked zip gets neither the lookup watcher nor the field watcher, so only house number
        // or extension edits can start a lookup.
        if (!zipLocked) {
            nlZipCodeLayout.getEditText()
                    .addTextChangedListener(new ZipCodeChangeWatcher(nlHouseNumberLayout.getEditText(),
                            nlHouseNumberExtLayout.getEditText()));
            nlZipCodeLayout.getEditText().addTextChangedListener(debouncedAddressCheck);
            nlZipCodeLayout.getEditText().addTextChangedListener(new FieldTextWatcher(nlZipCodeLayout, null));
        } else {
            nlZipCodeLayout.setEnabled(false);
        }

        // The summary views are found only for the Dutch form, so the progress, check and
        // clearFields methods require that form.
        streetInput = findViewById(R.id.address_info_form_street);
        streetProgress = findViewById(R.id.address_info_form_street_progress);
        zipCodeCityInput = findViewById(R.id.address_info_form_zipcode_city);
        zipCodeCityProgress = findViewById(R.id.address_info_form_zipcode_city_progress);
        streetCheck = findViewById(R.id.address_info_form_street_check);
        zipCodeCityCheck = findViewById(R.id.address_info_form_zipcode_city_check);
    }

    private void bindDeViews() {
        deErrorView = findViewById(R.id.form_address_error_de);
        deZipCodeLayout = findViewById(R.id.de_zipcode);
        deStreetLayout = findViewById(R.id.de_street);
        deHouseNumberLayout = findViewById(R.id.de_house_number);
        deHouseNumberExtLayout = findViewById(R.id.de_house_number_extension);
        deCityLayout = findViewById(R.id.de_city);
    }

    /**
     * Detaches the presenter when the view leaves its window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.detach();
    }

    @Override
    public void showNlZipCodeError() {
        DimensionUtils.setErrorState(nlZipCodeLayout, true);
    }

    @Override
    public void showNlHouseNumberError() {
        DimensionUtils.setErrorState(nlHouseNumberLayout, true);
    }

    /**
     * Marks the zip field of whichever form is in use.
     */
    @Override
    public void showZipCodeError() {
        if (CountryUtils.INSTANCE.isNetherlands(countryCode)) DimensionUtils.setErrorState(nlZipCodeLayout, true);
        else DimensionUtils.setErrorState(deZipCodeLayout, true);
    }

    /**
     * Does nothing for the Dutch form, which has no city input; showStreetError follows the same
     * rule.
     */
    @Override
    public void showCityError() {
        if (!CountryUtils.INSTANCE.isNetherlands(countryCode)) DimensionUtils.setErrorState(deCityLayout, true);
    }

    @Override
    public void showStreetError() {
        if (!CountryUtils.INSTANCE.isNetherlands(countryCode)) DimensionUtils.setErrorState(deStreetLayout, true);
    }

    @Override
    public void showHouseNumberError() {
        if (CountryUtils.INSTANCE.isNetherlands(countryCode)) DimensionUtils.setErrorState(nlHouseNumberLayout, true);
        else DimensionUtils.setErrorState(deHouseNumberLayout, true);
    }

    /**
     * Also disables the locked zip layout; enableNlFields turns it back on only when zipLocked is
     * false.
     */
    public void disableNlFields() {
        nlZipCodeLayout.setEnabled(false);
        nlHouseNumberLayout.setEnabled(false);
        nlHouseNumberExtLayout.setEnabled(false);
    }

    @Override
    public void enableNlFields() {
        nlZipCodeLayout.setEnabled(!zipLocked);
        nlHouseNumberLayout.setEnabled(true);
        nlHouseNumberExtLayout.setEnabled(true);
    }


    /**
     * Turns on all five DE inputs; disableDeFields turns them off in the same set.
     */
    @Override
    public void enableDeFields() {
        deZipCodeLayout.setEnabled(true);
        deStreetLayout.setEnabled(true);
        deHouseNumberLayout.setEnabled(true);
        deHouseNumberExtLayout.setEnabled(true);
        deCityLayout.setEnabled(true);
    }

    public void disableDeFields() {
        deZipCodeLayout.setEnabled(false);
        deStreetLayout.setEnabled(false);
        deHouseNumberLayout.setEnabled(false);
        deHouseNumberExtLayout.setEnabled(false);
        deCityLayout.setEnabled(false);
    }

    /**
     * INVISIBLE rather than GONE keeps the icons' space in the layout, so showing and hiding them
     * does not shift the boxes.
     */
    @Override
    public void showAddressProgress() {
        zipCodeCityProgress.setVisibility(VISIBLE);
        streetProgress.setVisibility(VISIBLE);
    }

    @Override
    public void hideAddressProgress() {
        zipCodeCityProgress.setVisibility(View.INVISIBLE);
        streetProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideAddressCheck() {
        zipCodeCityCheck.setVisibility(View.INVISIBLE);
        streetCheck.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showAddressCheck() {
        zipCodeCityCheck.setVisibility(VISIBLE);
        streetCheck.setVisibility(VISIBLE);
    }

    /**
     * Empties only the summary boxes and their icons; the user's zip, house number and extension
     * inputs keep their text.
     */
    @Override
    public void clearFields() {
        zipCodeCityInput.setText("");
        streetInput.setText("");
        zipCodeCityProgress.setVisibility(View.INVISIBLE);
        streetProgress.setVisibility(View.INVISIBLE);
        zipCodeCityCheck.setVisibility(View.INVISIBLE);
        streetCheck.setVisibility(View.INVISIBLE);
    }

    /**
     * Fades the banner out over 200 ms and sets it GONE when the fade ends; unlike clearErrors, it
     * keeps the banner text and the edit texts' own errors.
     */
    @Override
    public void hideErrors() {
        if (CountryUtils.INSTANCE.isNetherlands(countryCode)) {
            // Starting from alpha 1 makes the fade visible even if an earlier fade-in had not
            // finished.
            nlErrorView.setAlpha(1f);
            nlErrorView.animate()
                    .alpha(0f)
                    .setDuration(200L)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            nlErrorView.setVisibility(GONE);
                        }
                    });

            DimensionUtils.setErrorState(nlZipCodeLayout, false);
            DimensionUtils.setErrorState(nlHouseNumberLayout, false);
            DimensionUtils.setErrorState(nlHouseNumberExtLayout, false);
        } else {
            deErrorView.setAlpha(1f);
            deErrorView.animate()
                    .alpha(0f)
                    .setDuration(200L)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            deErrorView.setVisibility(GONE);
                        }
                    });

            DimensionUtils.setErrorState(deZipCodeLayout, false);
            DimensionUtils.setErrorState(deStreetLayout, false);
            DimensionUtils.setErrorState(deCityLayout, false);
            DimensionUtils.setErrorState(deHouseNumberLayout, false);
            DimensionUtils.setErrorState(deHouseNumberExtLayout, false);
        }
    }

    /**
     * Hint animation is turned off while the text is set so the floating hint moves without
     * animating, then turned on again for typing; the watchers still fire on this setText.
     */
    @Override
    public void setZipCodeNL(String zipCode) {
        nlZipCodeLayout.setHintAnimationEnabled(false);
        nlZipCodeLayout.getEditText().setText(zipCode);
        nlZipCodeLayout.setHintAnimationEnabled(true);
    }

    @Override
    public void setHouseNumberNL(String number) {
        nlHouseNumberLayout.setHintAnimationEnabled(false);
        nlHouseNumberLayout.getEditText().setText(number);
        nlHouseNumberLayout.setHintAnimationEnabled(true);
    }

    /**
     * The Dutch banner always takes the new text and fades in again, but the DE banner is updated
     * only while it is GONE, so a second error keeps the first message on screen.
     */
    public void showError(String error) {
        if (CountryUtils.INSTANCE.isNetherlands(countryCode)) {
            nlErrorView.setText(error);
            nlErrorView.setAlpha(0f);
            nlErrorView.setVisibility(VISIBLE);
            nlErrorView.animate()
                    .alpha(1f)
                    .setDuration(200L);
        } else {
            if (deErrorView.getVisibility() == GONE) {
                deErrorView.setText(error);
                deErrorView.setAlpha(0f);
                deErrorView.setVisibility(VISIBLE);
                deErrorView.animate()
                        .alpha(1f)
                        .setDuration(200L);
            }
        }
    }

    /**
     * Each error method below loads a string resource and passes it to showError.
     */
    @Override
    public void showPostcodeInvalidError() {
        showError(getResources().getString(R.string.Generic_Error_PostcodeInvalidError_Body_COPY));
    }

    @Override
    public void showHouseNumberEmptyError() {
        showError(getResources().getString(R.string.Generic_InputField_HouseNumberInputField_HelperEmpty_COPY));
    }

    @Override
    public void showPostcodeCombinationError() {
        showError(getResources().getString(R.string.Generic_InputField_PostcodeInputField_HelperInvalidCombination_COPY));
    }

    @Override
    public void showAddressInvalidError() {
        showError(getResources().getString(R.string.Profile_Address_AddressInputField_HelperInvalid_COPY));
    }

    @Override
    public void showInvalidDataError() {
        showError(getResources().getString(R.string.Generic_Error_InvalidDataAddressError_Body_COPY));
    }

    @Override
    public void setAddressBoxStreetNL(String street) {
        streetInput.setText(street);
    }

    /**
     * Hands the address to the presenter; this method sets no field itself.
     */
    public void setAddress(Address address) {
        presenter.updateAddress(address);
    }

    @Override
    public void setHouseNumberExtensionNL(String extension) {
        nlHouseNumberExtLayout.setHintAnimationEnabled(false);
        nlHouseNumberExtLayout.getEditText().setText(extension);
        nlHouseNumberExtLayout.setHintAnimationEnabled(true);
    }

    /**
     * Each getter trims the text, so " 1234AB " becomes "1234AB".
     */
    public String getZipcodeNL() {
        return nlZipCodeLayout.getEditText().getText().toString().trim();
    }

    public String getHouseNumberNL() {
        return nlHouseNumberLayout.getEditText().getText().toString().trim();
    }

    /**
     * Errors are cleared first so only those raised by this check remain; the Dutch branch passes
     * null street and city because that form has no such inputs, and neither branch passes the
     * extension.
     */
    public boolean validateAndSubmit() {
        clearErrors();
        if (CountryUtils.INSTANCE.isNetherlands(countryCode)) {
            return presenter.validate(getZipcodeNL(), getHouseNumberNL(), null, null);
        } else {
            return presenter.validate(getZipcodeDE(), getHouseNumberDE(), getStreetDE(), getCityDE());
        }
    }

    public String getHouseNumberExtensionNL() {
        return nlHouseNumberExtLayout.getEditText().getText().toString().trim();
    }

    public String getZipcodeDE() {
        return deZipCodeLayout.getEditText().getText().toString().trim();
    }

    public String getHouseNumberDE() {
        return deHouseNumberLayout.getEditText().getText().toString().trim();
    }

    public String getHouseNumberExtensionDE() {
        return deHouseNumberExtLayout.getEditText().getText().toString().trim();
    }

    public String getStreetDE() {
        return deStreetLayout.getEditText().getText().toString().trim();
    }

    public String getCityDE() {
        return deCityLayout.getEditText().getText().toString().trim();
    }

    /**
     * Unlike the NL setters, the DE setters leave hint animation on.
     */
    @Override
    public void setZipcodeDE(String zipcode) {
        deZipCodeLayout.getEditText().setText(zipcode);
    }

    @Override
    public void setStreetDE(String street) {
        deStreetLayout.getEditText().setText(street);
    }

    @Override
    public void setCityDE(String city) {
        deCityLayout.getEditText().setText(city);
    }

    @Override
    public void setHouseNumberDE(String number) {
        deHouseNumberLayout.getEditText().setText(number);
    }

    @Override
    public void setHouseNumberExtensionDE(String numberExtension) {
        deHouseNumberExtLayout.getEditText().setText(numberExtension);
    }

    /**
     * Fills the zip/city summary box, not the zip input.
     */
    @Override
    public void setAddressBoxCityNL(String city) {
        zipCodeCityInput.setText(city);
    }

    /**
     * Clears at once with no animation: banner text and visibility, the edit texts' errors, and
     * each layout's error state.
     */
    @Override
    public void clearErrors() {
        if (CountryUtils.INSTANCE.isNetherlands(countryCode)) {
            nlErrorView.setText("");
            nlErrorView.setVisibility(GONE);

            nlZipCodeLayout.getEditText().setError(null);
            nlHouseNumberLayout.getEditText().setError(null);
            nlHouseNumberExtLayout.getEditText().setError(null);

            DimensionUtils.setErrorState(nlZipCodeLayout, false);
            DimensionUtils.setErrorState(nlHouseNumberLayout, false);
            DimensionUtils.setErrorState(nlHouseNumberExtLayout, false);
        } else {
            deErrorView.setText("");
            deErrorView.setVisibility(GONE);

            deZipCodeLayout.getEditText().setError(null);
            deStreetLayout.getEditText().setError(null);
            deHouseNumberLayout.getEditText().setError(null);
            deHouseNumberExtLayout.getEditText().setError(null);
            deCityLayout.getEditText().setError(null);

            DimensionUtils.setErrorState(deCityLayout, false);
            DimensionUtils.setErrorState(deZipCodeLayout, false);
            DimensionUtils.setErrorState(deStreetLayout, false);
            DimensionUtils.setErrorState(deHouseNumberLayout, false);
            DimensionUtils.setErrorState(deHouseNumberExtLayout, false);
        }
    }

    /**
     * An inner class, so its task can read the enclosing view's Dutch inputs and call its
     * presenter.
     */
    public class DebouncedAddressCheck extends DebouncedTextWatcher {

        public DebouncedAddressCheck(TaskScheduler uiComponent) {
            super(uiComponent);
        }

        /**
         * Returns true for every change, including text cleared to empty, so every edit leads to a
         * scheduled lookup.
         */
        @Override
        public boolean shouldSchedule(android.text.Editable s) {
            return true;
        }

        @Override
        public DelayedTask createTask() {
            // The field values are read when the task runs, 500 ms later, not when it is
            // scheduled, so the lookup sends whatever the three inputs hold at that moment.
            return new DelayedTask(500L, TimeUnit.MILLISECONDS) {
                @Override
                public void run() {
                    presenter.lookupAddress(getZipcodeNL(), getHouseNumberNL(),
                            getHouseNumberExtensionNL());
                }
            };
        }
    }
}
