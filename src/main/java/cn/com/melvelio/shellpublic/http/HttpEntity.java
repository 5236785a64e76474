package cn.com.melvelio.shellpublic.http;

/**
 * The server's response envelope, parsed with Gson: code 0 means success, message is the server's
 * text and data the payload (a Gson map or list until a caller converts it to its model).
 */
public class HttpEntity {
    /**
     * Gson leaves code at 0 when the field is missing from the response, and 0 reads as success.
     */
    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
