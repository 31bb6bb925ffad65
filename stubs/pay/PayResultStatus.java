package pay;

/**
 * Stand-in for the Alipay SDK's result status table; SystemUtils.buildResultMap starts from the
 * cancelled status.
 */
public enum PayResultStatus {
    CANCELED(6001, "用户取消");

    public final int code;
    public final String memo;

    PayResultStatus(int code, String memo) {
        this.code = code;
        this.memo = memo;
    }

    public static PayResultStatus fromCode(int code) {
        for (PayResultStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return CANCELED;
    }
}
