// Stand-in for the Bmob cloud SDK's BmobException (cn.bmob.v3): an error code plus message.
package cn.bmob.v3.exception;

public class BmobException extends Exception {
    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "BmobException[" + errorCode + "]" + getMessage();
    }
}
