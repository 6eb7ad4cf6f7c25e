/*
 * Carries five optional monitoring settings, three numeric rates, an on/off flag and a DSN string,
 * for the bridge and Parcels. Every field may be null: the builder starts all of them at null and
 * only its setters change them, the Bundle constructor leaves a field null when its key is
 * missing, and toBundle skips null fields. Parcels use that same Bundle form in both directions.
 */
package com.midemex.coreapi.ern.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;
import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

public class UpdateEnvironmentSessionData implements Parcelable, Bridgeable {

  //Properties
  private Float datadogSessionSampleRate;
  private Float datadogTraceSampleRate;
  private Boolean errorMonitoringEnabled;
  private String sentryDsn;
  private Double sentryTraceSampleRate;

  //Builder
  public static class UpdateEnvironmentSessionDataBuilder {
    /**
     * Any setter left uncalled leaves its field null, and toBundle then leaves that key out.
     */
    private Float datadogSessionSampleRate = null;
    private Float datadogTraceSampleRate = null;
    private Boolean errorMonitoringEnabled = null;
    private String sentryDsn = null;
    private Double sentryTraceSampleRate = null;

    // optional parameters

    public UpdateEnvironmentSessionDataBuilder setDatadogSessionSampleRate(Float datadogSessionSampleRate) {
      // Each setter returns this so calls can be chained, e.g. new
      // UpdateEnvironmentSessionDataBuilder().setSentryDsn(d).setErrorMonitoringEnabled(true).build();
      // passing null clears a value set earlier.
      this.datadogSessionSampleRate = datadogSessionSampleRate;
      return this;
    }
    public UpdateEnvironmentSessionDataBuilder setDatadogTraceSampleRate(Float datadogTraceSampleRate) {
      this.datadogTraceSampleRate = datadogTraceSampleRate;
      return this;
    }
    public UpdateEnvironmentSessionDataBuilder setErrorMonitoringEnabled(Boolean errorMonitoringEnabled) {
      this.errorMonitoringEnabled = errorMonitoringEnabled;
      return this;
    }
    public UpdateEnvironmentSessionDataBuilder setSentryDsn(String sentryDsn) {
      this.sentryDsn = sentryDsn;
      return this;
    }
    public UpdateEnvironmentSessionDataBuilder setSentryTraceSampleRate(Double sentryTraceSampleRate) {
      this.sentryTraceSampleRate = sentryTraceSampleRate;
      return this;
    }

    public UpdateEnvironmentSessionDataBuilder() {
    }

    public UpdateEnvironmentSessionData build() {
      return new UpdateEnvironmentSessionData(this);
    }
  }

  //Constructor
  private UpdateEnvironmentSessionData(UpdateEnvironmentSessionDataBuilder builder) {
    this.datadogSessionSampleRate = builder.datadogSessionSampleRate;
    this.datadogTraceSampleRate = builder.datadogTraceSampleRate;
    this.errorMonitoringEnabled = builder.errorMonitoringEnabled;
    this.sentryDsn = builder.sentryDsn;
    this.sentryTraceSampleRate = builder.sentryTraceSampleRate;
  }

  //Default Constructor
  private UpdateEnvironmentSessionData() {}

  //Parcelable Implementation
  private UpdateEnvironmentSessionData(Parcel in) {
    this(in.readBundle());
  }

  public static final Creator<UpdateEnvironmentSessionData> CREATOR =
      new Creator<UpdateEnvironmentSessionData>() {
        @Override
        public UpdateEnvironmentSessionData createFromParcel(Parcel in) {
          return new UpdateEnvironmentSessionData(in);
        }

        @Override
        public UpdateEnvironmentSessionData[] newArray(int size) {
          return new UpdateEnvironmentSessionData[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeBundle(toBundle());
  }

  //Bridgeable Implementation
  public UpdateEnvironmentSessionData(Bundle bundle) {
    // BridgeArguments.getNumberValue is called twice per key, once for the null test and once for
    // the conversion; a null result keeps the field null, otherwise the number is narrowed with
    // floatValue, e.g. a stored 0.25 becomes 0.25f.
    this.datadogSessionSampleRate =  BridgeArguments.getNumberValue(bundle, "datadogSessionSampleRate") == null ? null : BridgeArguments.getNumberValue(bundle, "datadogSessionSampleRate").floatValue();
    this.datadogTraceSampleRate =  BridgeArguments.getNumberValue(bundle, "datadogTraceSampleRate") == null ? null : BridgeArguments.getNumberValue(bundle, "datadogTraceSampleRate").floatValue();
    // Only this field tests containsKey first, because getBoolean returns a primitive that
    // defaults to false and cannot express absence; a missing key leaves the field null.
    this.errorMonitoringEnabled =  bundle.containsKey("errorMonitoringEnabled") ? bundle.getBoolean("errorMonitoringEnabled") : null;
    // getString already returns null for a missing key, so no presence test is needed.
    this.sentryDsn =  bundle.getString("sentryDsn");
    // Same pattern as the Float rates, but converted with doubleValue to match the Double field
    // and the putDouble in toBundle.
    this.sentryTraceSampleRate =  BridgeArguments.getNumberValue(bundle, "sentryTraceSampleRate") == null ? null : BridgeArguments.getNumberValue(bundle, "sentryTraceSampleRate").doubleValue();
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    if (datadogSessionSampleRate != null) {
      // Each type is written with its own put call, Float as float, Double as double and Boolean
      // as boolean; the null guard around each one keeps the unboxing from throwing
      // NullPointerException.
      bundle.putFloat("datadogSessionSampleRate", datadogSessionSampleRate);
    }
    if (datadogTraceSampleRate != null) {
      bundle.putFloat("datadogTraceSampleRate", datadogTraceSampleRate);
    }
    if (errorMonitoringEnabled != null) {
      bundle.putBoolean("errorMonitoringEnabled", errorMonitoringEnabled);
    }
    if (sentryDsn != null) {
      bundle.putString("sentryDsn", sentryDsn);
    }
    if (sentryTraceSampleRate != null) {
      bundle.putDouble("sentryTraceSampleRate", sentryTraceSampleRate);
    }
    return bundle;
  }

  @Override
  public String toString() {
    // Numbers and the flag print bare, with null for unset ones; only sentryDsn is quoted.
    return "{"
        + "datadogSessionSampleRate:" + datadogSessionSampleRate + ","
        + "datadogTraceSampleRate:" + datadogTraceSampleRate + ","
        + "errorMonitoringEnabled:" + errorMonitoringEnabled + ","
        + "sentryDsn:" + (sentryDsn != null ? "\"" + sentryDsn + "\"" : null) + ","
        + "sentryTraceSampleRate:" + sentryTraceSampleRate
        + "}";
  }

}
