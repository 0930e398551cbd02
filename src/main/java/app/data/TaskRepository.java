/*
 * Reads task definitions, instructions and saved responses from the local database and writes task
 * responses for the current visit. Every query goes through the shared appMain.dataService as SQL
 * text with the ids concatenated in, and the customer, visit and route ids come from
 * CustomerSession, VisitSession and RouteControl. appMain is static and set by the constructor, so
 * an instance must exist before any method runs. Methods that return a Cursor leave closing it to
 * the caller. saveTaskResponse chooses per row between UPDATE and INSERT by first asking
 * isResponseSavedForVisit.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppConstants;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.Details;
import app.util.FileLogger;
import com.evdenor.xnapppresales.common.SubTaskDefinition;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.io.File;
import java.util.ArrayList;

public class TaskRepository {

    public Context context;

    /**
     * Static, so every instance and caller shares the application object set by the most recent
     * constructor call.
     */
    public static XnappPreSalesMain appMain;

    public TaskRepository(Context context) {
        this.context = context;
        appMain = ((XnappPreSalesMain) context.getApplicationContext());
    }

    /**
     * True when the customer has any row in RtTaskResponse. moveToFirst succeeds only with at
     * least one row, so the count check cannot turn the result false; no rows or a query error
     * give false, and the cursor is closed in every case.
     */
    public boolean isTaskTakenForCustomer(int customerId) {

        Cursor cursor = null;

        try {

            boolean isCompleted = false;

            String query = "SELECT * FROM RtTaskResponse WHERE CustomerID = " + customerId;

            cursor = appMain.dataService.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {

                int total = cursor.getCount();

                if (total > 0)
                    isCompleted = true;

                return isCompleted;
            }

        } catch (Exception e) {
            FileLogger.logException("checkTaskTakenforCustomer", e, TaskRepository.class.getSimpleName());
        } finally {

            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return false;
    }

    /**
     * Returns an open cursor over the customer's response rows for the task, or null if the query
     * throws; the caller must close it.
     */
    public Cursor getCompletedTask(int customerId, int taskID) {


        Cursor cursor = null;

        try {

            String query = "SELECT * FROM RtTaskResponse WHERE CustomerID = " + customerId + " AND TaskID = " + taskID;

            cursor = appMain.dataService.rawQuery(query, null);

            return cursor;

        } catch (Exception e) {
            FileLogger.logException("getCompletedTask", e, TaskRepository.class.getSimpleName());
        }

        return cursor;
    }

    /**
     * Cursor over the task's ImageURL, left open for the caller; null when the query throws.
     */
    public Cursor getTaskImageUrl(int taskID) {

        Cursor cursor = null;

        try {

            String query = "SELECT ImageURL FROM xnTaskDefinition WHERE TaskID = " + taskID;

            cursor = appMain.dataService.rawQuery(query, null);

            return cursor;

        } catch (Exception e) {
            FileLogger.logException("getSubTaskDescriptionDetails", e, TaskRepository.class.getSimpleName());
        }
        return cursor;

    }

    /**
     * Builds one SubTaskDefinition per sub-task of the task in SequenceNo order, using its fields
     * as plain slots: MaxLength holds SubTaskID, MinLength holds TaskID, SortOrder holds Important
     * and Required holds whether the current customer already answered it. saveTaskResponse reads
     * MinLength and MaxLength back as TaskID and SubTaskID, so the two must keep this mapping.
     */
    public ArrayList<SubTaskDefinition> getSubTaskDetails(int taskID) {

        ArrayList<SubTaskDefinition> subTasks = new ArrayList<SubTaskDefinition>();

        Cursor cursor = null;

        // With AppSettings.language set, the name comes from DescriptionA and the description from
        // Description; with it null or empty the two columns swap.
        String columnToRead = "DescriptionA";
        String fallbackColumn = "Description";
        String language = AppSettings.language;

        if (language == null || language.length() == 0) {
            columnToRead = "Description";
            fallbackColumn = "DescriptionA";
        }


        try {

            String query = "SELECT Description, DescriptionA, TaskID, ImageURL, SubTaskID, Important FROM xnSubTaskDefinition WHERE TaskID = " + taskID + " ORDER BY SequenceNo";

            cursor = appMain.dataService.rawQuery(query, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        SubTaskDefinition subTaskDefinition = new SubTaskDefinition();

                        subTaskDefinition.setName(cursor.getString(cursor.getColumnIndex(columnToRead)));
                        subTaskDefinition.setDescription(cursor.getString(cursor.getColumnIndex(fallbackColumn)));
                        subTaskDefinition.setMaxLength(cursor.getInt(cursor.getColumnIndex("SubTaskID")));
                        // Unit starts empty; saveTaskResponse treats a non-empty Unit as a Status
                        // value worth saving.
                        subTaskDefinition.setUnit("");
                        subTaskDefinition.setMinLength(cursor.getInt(cursor.getColumnIndex("TaskID")));
                        subTaskDefinition.setSortOrder(cursor.getInt(cursor.getColumnIndex("Important")));

                        // Falls back to the other language column when the preferred one is null
                        // or empty.
                        if (subTaskDefinition.getName() == null || subTaskDefinition.getName().length() == 0)
                            subTaskDefinition.setName(subTaskDefinition.getDescription());

                        // Runs one more query per sub-task row, against the current customer's
                        // responses for that task and sub-task.
                        boolean isCompleted = isSubTaskCompleted(subTaskDefinition.getMinLength(), subTaskDefinition.getMaxLength());

                        subTaskDefinition.setRequired(isCompleted);

                        subTasks.add(subTaskDefinition);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            try {
                FileLogger.logException("getSubTaskDescriptionDetails", e, TaskRepository.class.getSimpleName());
            } catch (Exception exception) {

                FileLogger.logException("getSubTaskDescriptionDetails", exception, TaskRepository.class.getSimpleName());
            }
        }
        return subTasks;
    }

    /**
     * Returns the last slash-separated part of the sub-task's ImageURL, for example pic.jpg from
     * a/b/pic.jpg; a URL without a slash comes back whole. No matching row, or a null URL whose
     * split throws, leaves the result empty.
     */
    public String getSubTaskImageName(int taskID, int subTaskID) {

        String imageName = "";

        Cursor cursor = null;

        try {

            String query = "SELECT ImageURL FROM xnSubTaskDefinition WHERE TaskID = " + taskID + " AND SubTaskID = " + subTaskID;

            cursor = appMain.dataService.rawQuery(query, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    String url = cursor.getString(cursor.getColumnIndex("ImageURL"));

                    String[] imgUrl = url.split("/");
                    imageName = imgUrl[imgUrl.length - 1];
                }

                cursor.close();
            }
        } catch (Exception e) {
            FileLogger.logException("getSubTaskImageName", e, TaskRepository.class.getSimpleName());
        }
        return imageName;
    }

    /**
     * Checks the current customer's responses for the task: with subTaskID above 0 only that
     * sub-task counts, while 0 or less accepts any response row for the task. Errors give false,
     * and the cursor is closed in finally.
     */
    public boolean isSubTaskCompleted(int taskID, int subTaskID) {

        Cursor cursor = null;

        try {

            boolean isCompleted = false;

            String query = "SELECT SubTaskID FROM RtTaskResponse WHERE CustomerID = " + CustomerSession.getCustomerId() + " AND TaskID = " + taskID;

            if (subTaskID > 0)
                query = query + " AND SubTaskID = " + subTaskID;

            cursor = appMain.dataService.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst())
                isCompleted = true;

            return isCompleted;

        } catch (Exception e) {
            FileLogger.logException("getSubTaskCompleted", e, TaskRepository.class.getSimpleName());
        } finally {

            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return false;
    }

    /**
     * Unlike isSubTaskCompleted this is scoped to the current visit, and with subTaskID 0 or less
     * it matches only a row whose SubTaskID is null, the row the main-task UPDATE in
     * saveTaskResponse targets.
     */
    private boolean isResponseSavedForVisit(int taskID, int subTaskID) {

        Cursor cursor = null;

        try {

            String query = "SELECT SubTaskID FROM RtTaskResponse WHERE TaskID = " + taskID + " AND VisitKey = " + VisitSession.getVisitKey()
                    + (subTaskID > 0 ? " AND SubTaskID = " + subTaskID : " AND SubTaskID is null");

            cursor = appMain.dataService.rawQuery(query, null);

            return cursor != null && cursor.moveToFirst();

        } catch (Exception e) {
            FileLogger.logException("isResponseSavedForVisit", e, TaskRepository.class.getSimpleName());
        } finally {

            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return false;
    }

    /**
     * taskKey goes into the IN list as is, so it must already be comma-separated text such as 3,5;
     * DISTINCT drops task rows repeated across plan details. The cursor is left open for the
     * caller.
     */
    public Cursor getTaskDescriptionDetails(String taskKey) {

        Cursor cursor = null;

        try {

            String query = "SELECT DISTINCT TD.TaskID,Description, DescriptionA, Important FROM xnTaskDefinition AS TD INNER JOIN xnTaskPlanDetail AS TP ON TP.TaskID = TD.TaskID WHERE TP.TaskKey IN (" + taskKey + ")";

            cursor = appMain.dataService.rawQuery(query, null);

        } catch (Exception e) {
            try {
                FileLogger.logException("getTaskDescriptionDetails", e, TaskRepository.class.getSimpleName());
            } catch (Exception exception) {

                FileLogger.logException("getTaskDescriptionDetails", exception, TaskRepository.class.getSimpleName());
            }
        }
        return cursor;
    }

    /**
     * Cursor over one fixed list type's codes and descriptions, left open for the caller; null if
     * the query throws.
     */
    public Cursor getCustomerCategoryDescriptions() {

        Cursor cursor = null;

        try {
            cursor = appMain.dataService.rawQuery("SELECT ListIDCode,Description FROM RtListSelection WHERE ListTypeCode=59", null);
        } catch (Exception e) {
            FileLogger.logException("getCustomerCategoryDescription", e, TaskRepository.class.getSimpleName());
        }
        return cursor;
    }

    /**
     * Uses the same language column choice as getSubTaskDetails and maps each instruction into
     * Details: Title is the preferred-language text, Summary the other one, Count the TaskID, and
     * Label and Author are blank. Rows keep SequenceNo order, and a read error returns whatever
     * was added before it.
     */
    public ArrayList<Details> getTaskInstructionDetails(int taskID) {

        ArrayList<Details> taskDetails = new ArrayList<Details>();

        Cursor cursor = null;

        String columnToRead = "DescriptionA";
        String fallbackColumn = "Description";
        String language = AppSettings.language;

        if (language == null || language.length() == 0) {
            columnToRead = "Description";
            fallbackColumn = "DescriptionA";
        }


        try {

            String query = "SELECT Description,DescriptionA, TaskID FROM xnTaskInstruction where TaskID = " + taskID + " ORDER BY SequenceNo ";

            cursor = appMain.dataService.rawQuery(query, null);

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        Details taskInstructionDetail = new Details();

                        taskInstructionDetail.setTitle(cursor.getString(cursor.getColumnIndex(columnToRead)));
                        taskInstructionDetail.setSummary(cursor.getString(cursor.getColumnIndex(fallbackColumn)));
                        taskInstructionDetail.setLabel("");
                        taskInstructionDetail.setCount(cursor.getInt(cursor.getColumnIndex("TaskID")));
                        taskInstructionDetail.setAuthor("");


                        if (taskInstructionDetail.getTitle() == null || taskInstructionDetail.getTitle().length() == 0)
                            taskInstructionDetail.setTitle(taskInstructionDetail.getSummary());

                        taskDetails.add(taskInstructionDetail);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {

            FileLogger.logException("getTaskInstructionDetails", e, TaskRepository.class.getSimpleName());

        }
        return taskDetails;
    }

    /**
     * Writes the main task response from the first element of orderTaskResponses, then one row per
     * sub-task that has something to save. In that first element Count is the TaskID, Label the
     * remarks, Author the task URL and Note its thumbnail. A null or empty Label, or an empty list
     * whose get(0) throws, returns false with nothing written. Each statement runs on its own, so
     * rows written before a failure stay in the table.
     */
    public boolean saveTaskResponse(ArrayList<Details> orderTaskResponses, ArrayList<SubTaskDefinition> subTaskDefinitions, long spendTimeInMillis) {

        // Once the main task record is written, a failure on a sub-task still reports success
        boolean isSaved = false;

        try {

            if (orderTaskResponses.get(0).getLabel() == null || orderTaskResponses.get(0).getLabel().length() <= 0) {

                return false;
            }

            String insertQuery = "";

            // Only a row with a null SubTaskID for this task and visit counts. The update then
            // targets that row.
            if (isResponseSavedForVisit(orderTaskResponses.get(0).getCount(), 0)) {

                insertQuery = "UPDATE RtTaskResponse SET ResponseDateTime = '" + AppUtils.getUtcTimestamp("yyyy-MM-dd HH:mm:ss") + "', TimeSpent = " + spendTimeInMillis +
                        ", Remarks = " + AppUtils.sqlQuoteNullable(orderTaskResponses.get(0).getLabel()) +
                        ", TaskURL = " + AppUtils.sqlQuoteNullable(orderTaskResponses.get(0).getAuthor()) +
                        ", Thumbnail_TaskURL = " + AppUtils.sqlQuoteNullable(orderTaskResponses.get(0).getNote()) +
                        "  WHERE TaskID = " + orderTaskResponses.get(0).getCount() + " AND SubTaskID is null AND VisitKey = " + VisitSession.getVisitKey();

            } else {

                // A new main row gets SubTaskID from sqlQuoteNullable of an empty string, and
                // ReasonID and Status are both written as 1.
                insertQuery = "INSERT INTO RtTaskResponse (RouteKey, VisitKey, CustomerID, TaskID, SubTaskID, ResponseDateTime, TimeSpent, Remarks, ReasonID, Status, TaskURL,Thumbnail_TaskURL) VALUES( "
                        + RouteControl.getRouteKey() + ","
                        + VisitSession.getVisitKey() + ","
                        + CustomerSession.getCustomerId() + ","
                        + orderTaskResponses.get(0).getCount() + ","
                        + AppUtils.sqlQuoteNullable("") + ","
                        + "'" + AppUtils.getUtcTimestamp("yyyy-MM-dd HH:mm:ss") + "',"
                        + spendTimeInMillis + ","
                        + AppUtils.sqlQuoteNullable(orderTaskResponses.get(0).getLabel()) + ","
                        + "1" + ","
                        + AppUtils.sqlQuoteNullable("1") + ","
                        + AppUtils.sqlQuoteNullable(orderTaskResponses.get(0).getAuthor()) + ","
                        + AppUtils.sqlQuoteNullable(orderTaskResponses.get(0).getNote()) + ")";
            }

            appMain.dataService.execSQL(insertQuery);

            isSaved = true;

            for (int i = 0; i < subTaskDefinitions.size(); i++) {

                SubTaskDefinition subTaskDef = subTaskDefinitions.get(i);

                // The expected photo path is built per sub-task from the route key, customer id
                // and SubTaskID held in MaxLength: route 12, customer 345 and sub-task 7 give
                // 12_345_7.jpg in Images/Merchandising_OutBound under AppConstants.baseDir.
                String strTaskPath = AppConstants.baseDir + "/" + "Images" + "/" + "Merchandising_OutBound";
                String strTaskFilename = "/" + RouteControl.getRouteKey() + "_" + CustomerSession.getCustomerId() + "_" + subTaskDef.getMaxLength() + "." + "jpg";

                File fileTask = new File(strTaskPath, strTaskFilename);

                // Without the photo on disk, the fields that become TaskURL and Thumbnail_TaskURL
                // are blanked, so neither records a path to a missing file.
                if (!fileTask.exists()) {
                    subTaskDef.setFormat("");
                    subTaskDef.setHint("");
                }

                // A sub-task is skipped only when it has no Status (Unit), no photo (Format) and
                // no remarks (DefaultValue); any one of them is enough to write a row.
                if (subTaskDef.getUnit().length() <= 0
                        && subTaskDef.getFormat().length() <= 0
                        && (subTaskDef.getDefaultValue() == null || subTaskDef.getDefaultValue().length() <= 0)) {
                    continue;
                }

                insertQuery = "";

                // MinLength and MaxLength carry TaskID and SubTaskID as set by getSubTaskDetails;
                // a row already saved for this visit is updated, otherwise a new one is inserted.
                if (isResponseSavedForVisit(subTaskDef.getMinLength(), subTaskDef.getMaxLength())) {

                    // For sub-tasks, DefaultValue goes to Remarks, Format to TaskURL, Hint to
                    // Thumbnail_TaskURL and Unit to Status, in both the update and the insert.
                    insertQuery = "UPDATE RtTaskResponse SET ResponseDateTime = '" + AppUtils.getUtcTimestamp("yyyy-MM-dd HH:mm:ss") + "', TimeSpent = " + spendTimeInMillis +
                            ", Remarks = " + AppUtils.sqlQuoteNullable(subTaskDef.getDefaultValue()) +
                            ", TaskURL = " + AppUtils.sqlQuoteNullable(subTaskDef.getFormat()) +
                            ", Thumbnail_TaskURL = " + AppUtils.sqlQuoteNullable(subTaskDef.getHint()) +
                            ", Status = " + AppUtils.sqlQuoteNullable(subTaskDef.getUnit()) +
                            "  WHERE TaskID = " + subTaskDef.getMinLength() + " AND SubTaskID = " + subTaskDef.getMaxLength() + " AND  VisitKey = " + VisitSession.getVisitKey();

                } else {

                    insertQuery = "INSERT INTO RtTaskResponse (RouteKey, VisitKey, CustomerID, TaskID, SubTaskID, ResponseDateTime, TimeSpent, Remarks, ReasonID, Status, TaskURL,Thumbnail_TaskURL) VALUES( "
                            + RouteControl.getRouteKey() + ","
                            + VisitSession.getVisitKey() + ","
                            + CustomerSession.getCustomerId() + ","
                            + subTaskDef.getMinLength() + ","
                            + subTaskDef.getMaxLength() + ","
                            + "'" + AppUtils.getUtcTimestamp("yyyy-MM-dd HH:mm:ss") + "',"
                            + spendTimeInMillis + ","
                            + AppUtils.sqlQuoteNullable(subTaskDef.getDefaultValue()) + ","
                            + "1" + ","
                            + AppUtils.sqlQuoteNullable(subTaskDef.getUnit()) + ","
                            + AppUtils.sqlQuoteNullable(subTaskDef.getFormat()) + ","
                            + AppUtils.sqlQuoteNullable(subTaskDef.getHint()) + ")";
                }
                appMain.dataService.execSQL(insertQuery);
            }
            return true;
        } catch (Exception e) {

            FileLogger.logException("insertTaskRecord", e, TaskRepository.class.getSimpleName());

        }
        return isSaved;
    }
}
