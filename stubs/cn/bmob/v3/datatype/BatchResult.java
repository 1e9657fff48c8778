// Stand-in for the Bmob cloud SDK's BatchResult (cn.bmob.v3.datatype): the outcome of one BmobBatch operation.
package cn.bmob.v3.datatype;

public class BatchResult {
    private final boolean success;
    private final String objectId;

    public BatchResult(boolean success, String objectId) {
        this.success = success;
        this.objectId = objectId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getObjectId() {
        return objectId;
    }
}
