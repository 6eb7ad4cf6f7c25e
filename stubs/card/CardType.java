// Stand-in for the VGS Collect SDK's card brands (CardType); a few brands are told apart by their
// leading digits, the others are known by name only.
package card;

public enum CardType {
    ELO(null),
    VISA_ELECTRON(null),
    MAESTRO("^(5[06-9]|6[37])"),
    FORBRUGSFORENINGEN(null),
    DANKORT(null),
    VISA("^4"),
    MASTERCARD("^(5[1-5]|2[2-7])"),
    AMERICAN_EXPRESS("^3[47]"),
    HIPERCARD(null),
    DINCLUB("^3(0[0-5]|[68])"),
    DISCOVER("^6(011|5)"),
    JCB("^35"),
    UNIONPAY("^62"),
    UNKNOWN(null);

    private final String prefix;

    CardType(String prefix) {
        this.prefix = prefix;
    }

    public static CardType of(String digits) {
        for (CardType type : values()) {
            if (type.prefix != null && digits.matches(type.prefix + ".*")) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
