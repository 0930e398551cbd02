/*
 * Flat holder for record data: display values (label, rank, counts, code, title) plus keys and
 * file paths tying a record to a visit, route, task, survey, question or asset. Fields are public
 * and the accessors are simple reads and writes with no checks. Some fields get explicit defaults
 * and the rest keep Java defaults, so a fresh record returns empty strings for code and title but
 * null for label and the path fields.
 */
package app.model;

public class ItemRecord {

    /**
     * label has no initializer, so getLabel returns null until setLabel is called. rank likewise
     * starts at 0.
     */
    public String label;
    public int rank;
    public int count = 0;
    public int weight = 0;
    public int level = 0;
    /**
     * code and title start as "", so getCode and getTitle return "" rather than null on a fresh
     * record. Passing null to their setters still stores null.
     */
    public String code = "";
    public String title = "";
    public int total = 0;
    public int size = 0;
    public int flags = 0;
    public int assetId;
    /**
     * filePath, photoPath and thumbnailPath start null and are stored as given, with no check that
     * the path exists.
     */
    public String filePath;
    public String photoPath;
    public int questionId;
    public int routeKey;
    /**
     * subTaskId is a String while the other id and key fields are ints.
     */
    public String subTaskId;
    public int surveyId;
    public int taskId;
    public String thumbnailPath;
    public int transactionKey;
    public int visitKey;

    public int getTotal() {
        return total;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public int getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }

    public int getFlags() {
        return flags;
    }

    public int getRank() {
        return rank;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public int getWeight() {
        return weight;
    }

    public void setTotal(int i) {
        total = i;
    }

    public void setTitle(String s) {
        title = s;
    }

    public void setCode(String s) {
        code = s;
    }

    public void setSize(int i) {
        size = i;
    }

    public void setCount(int i) {
        count = i;
    }

    public void setFlags(int i) {
        flags = i;
    }

    public void setWeight(int i) {
        weight = i;
    }

    /**
     * Discards its argument. There is no note field, so nothing set here can be read back.
     */
    public void setNote(String s) {}

    public void setRank(int i) {
        rank = i;
    }

    public void setLevel(int i) {
        level = i;
    }

    public void setLabel(String s) {
        label = s;
    }

    public int getAssetId() {
        return assetId;
    }

    public void setAssetId(int assetId) {
        this.assetId = assetId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getRouteKey() {
        return routeKey;
    }

    public void setRouteKey(int routeKey) {
        this.routeKey = routeKey;
    }

    /**
     * subTaskId has a setter but no getter, so it can be read only through the public field.
     */
    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getTransactionKey() {
        return transactionKey;
    }

    public void setTransactionKey(int transactionKey) {
        this.transactionKey = transactionKey;
    }

    public int getVisitKey() {
        return visitKey;
    }

    public void setVisitKey(int visitKey) {
        this.visitKey = visitKey;
    }
}
