// Stand-in for the VGS Collect SDK's date entry modes (DatePickerMode): only typed entry.
package picker;

public enum DateInputMode {
    INPUT
}
