package app.util;

import app.data.LocationConfig;
import app.data.DatabaseAdapter;
import app.data.RepairDbAdapter;
import app.data.RouteConfig;
import app.sync.SyncClient;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Collects files into the files list and zips them into one archive under baseDir. It then either
 * returns the archive path or passes the archive to SyncClient.
 */
public class LogUploader {

    public static class FileEntry {

        public String name = "";
        public String directory = "";

    }
    public ArrayList<FileEntry> files; //file array
    public boolean includeBackup = false;//include backup file
    public boolean includeLogs = false;//include logs
    public boolean includePodBackup = false;//include pod file
    public int backupDays = 2;
    public int logDays = 2;
    public int podDays = 2;
    /**
     * LogUploader Method for uploading log files and Database files to server
     *
     * @param context -> Context( like this)
     */
    public Context context;
    public LogUploader(Context context) {
        try {
            this.context = context;
        } catch (Exception err) {
            FileLogger.logException("UploadLogs", err, LogUploader.class.getSimpleName());
        }
    }
    /**
     * Returns -1 if anything throws. Callers negate the result, so a failed lookup reads as day 1.
     */
    public static long daysSince(long lastmodifed) {
        long result = -1;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(lastmodifed);
            result = AppUtils.daysBetween(cal, Calendar.getInstance());

        } catch (Exception err) {
            FileLogger.logException("getDateDifferenceOfFile", err, "MainMenu.java");
        }
        return result;
    }

    /**
     * Method for zipping files in Logs and Backup folder and uploading them to server
     *
     * @param type (0->logs and backup   1->for print log)
     * @param backupLogPodDbStatus backup, logs and POD backup selection, or null to keep the current one
     * @param backupLogPodDbDateSelectionDays day limits for backup, logs and POD backup, or null to keep the current ones
     * @return the zip file path when type is 1, otherwise the upload result; empty on failure
     */
    public String upload(int type, boolean [] backupLogPodDbStatus,int [] backupLogPodDbDateSelectionDays) {
        int i = 0;
        String logFilePath = "";
        // Both arrays need at least three entries, ordered backup, logs, POD. Null keeps the
        // values from an earlier call, or the defaults of false and 2 days.
        if(backupLogPodDbStatus!=null){
            this.includeBackup=backupLogPodDbStatus[0];
            this.includeLogs=backupLogPodDbStatus[1];
            this.includePodBackup=backupLogPodDbStatus[2];
        }
        if(backupLogPodDbDateSelectionDays!=null){
             this.backupDays=backupLogPodDbDateSelectionDays[0];
             this.logDays=backupLogPodDbDateSelectionDays[1];
             this.podDays=backupLogPodDbDateSelectionDays[2];
        }

        try {
            // A fresh list on every call keeps entries from an earlier upload out of this zip.
            files = new ArrayList<FileEntry>();
            files.clear();
            String uploadLogsPath = AppConstants.baseDir + "/UploadLogs";
            File tmpFolder = new File(uploadLogsPath);
            if (!(tmpFolder.isDirectory()) && !tmpFolder.exists()) {
                tmpFolder.mkdirs();
            }

            DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
            String commonDbPath = AppConstants.dbFilePath;

            // Only the file name comes from dbFilePath. The entry reads it from baseDir/Common/,
            // so both must name the same folder.
            File fileRoot = new File(commonDbPath);
            if(fileRoot.exists()) {
                FileEntry fileEntry = new FileEntry();
                fileEntry.directory = AppConstants.baseDir + "/Common/";
                fileEntry.name = fileRoot.getName();
                String lastModifiedTime = fileRoot.lastModified() + "";
                files.add(fileEntry);
            }
            String logPath = AppConstants.baseDir + "/Logs/";
            String zippedFolderPath = AppConstants.baseDir + "/UploadLogs";
            // Print-log uploads always include logs, even when includeLogs is false.
            if (type == 1 || includeLogs) {
                listFilesOfDir(logPath, 2, logDays, zippedFolderPath);
            }
            String backupPath = AppConstants.baseDir + "/Backup/";
            if (includeBackup) {
                listFilesOfDir(backupPath, 1, backupDays, zippedFolderPath);
            }
            String podBackupPath = AppConstants.baseDir + "/PODBackup/";
            if (includePodBackup) {
                listFilesOfDir(podBackupPath, 3, podDays, zippedFolderPath);
            }
            // The Repair folder is always scanned, whatever the selections are.
            listFilesOfDir(AppConstants.baseDir + "/Repair/", 4, 0, zippedFolderPath);
            if (type == 1) {
                addFileIfExists(AppConstants.baseDir + "/OrderPrint.txt");
                addFileIfExists(AppConstants.baseDir + "/InvoicePrint.txt");
                addFileIfExists(AppConstants.baseDir + "/CollectionPrint.txt");
            }
            // Each path is directory + name, so every directory must end with a separator.
            String[] fileName = new String[files.size()];
            for (FileEntry fileEntry : files) {
                fileName[i] = fileEntry.directory + fileEntry.name;
                i++;
            }
            // uploading the whole folder into sever
            String tmpXnappLogs = AppConstants.baseDir + "/xnapppresales/tmpXnappLogs";
            tmpFolder = new File(tmpXnappLogs);
            if (!(tmpFolder.isDirectory()) && !tmpFolder.exists()) {
                tmpFolder.mkdirs();
            }
            String zipName = "XnappLogs_" + LocationConfig.getLocationCode() + "_" + RouteConfig.getRouteCode() + "_" + AppUtils.getDeviceDetails() + "_" + AppUtils.formatCurrentDate("ddMMyyyHHmmss") + ".zip";

            String outputFileName = AppConstants.baseDir + "/xnapppresales/tmpXnappLogs/" + zipName;
            // A zip failure is only logged. The method still returns or uploads whatever is at
            // outputFileName.
            try {
                ZipArchive zipArchive = new ZipArchive(fileName, outputFileName);
                zipArchive.zipFiles();
            } catch (IOException e) {
                FileLogger.logException("uploadLog->IOException", e, LogUploader.class.getSimpleName());
            }
            //getting file to upload
            if (type == 1) {
                logFilePath = outputFileName;
            } else {
                File fileUpload = new File(outputFileName);
                SyncClient wowClient = new SyncClient(context, AppSettings.rt6Url, AppSettings.fallbackRt6Url, AppSettings.webServiceUrl);
                logFilePath = wowClient.uploadLog(fileUpload, zipName, outputFileName);
            }
        } catch (Exception ex) {
            // On any other failure the method returns the path value reached so far, which is
            // empty unless the upload already returned.
            FileLogger.logException("uploadLog", ex, LogUploader.class.getSimpleName());
        }
        return logFilePath;
    }

    /**
     * listFilesOfDir() is a method used for collecting the files need to be
     * bundled together to a single zip file
     *
     * @param path -> folder in which the file exists
     * @param selectionType -> selectionType==4->Repair Type  selectionType ==3-> Pod Backup selectionType ==2-> Logs selectionType ==1-> Backup selectionType ==-1-> for listing all the files database, Logs, DB log
     * @param dateSelectionDays -> maximum day difference of current day date and file date, -1 for no limit
     * @param zipFileLocation -> folder set as the location of the listed files
     *
     **/
    public final void listFilesOfDir(String path, int selectionType, int dateSelectionDays, String zipFileLocation) {
        try {
            // Strips one trailing slash. An empty path throws here, and the catch logs it without
            // adding files.
            if (path.substring(path.length() - 1).equals("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String mPath = path;
            File dir = new File(mPath);
            File dir1 = new File(dir + "/");
            if (dir1.isDirectory() && dir1.exists()) { // condition executed when directory exists
                File f = new File(dir + "");
                // listFiles returns null if the folder cannot be read. The sort then throws, and
                // the catch adds nothing.
                File[] files = f.listFiles();// array of files object in the specified file
                // Newest first is what lets the break below stop the scan early.
                Arrays.sort(files, new Comparator<File>() { // sorting to latest modified date first

                    @Override
                    public int compare(final File object1, final File object2) {
                        return Long.valueOf(object2.lastModified()).compareTo(object1.lastModified());

                    }
                });
                // iterating through all the file of the array
                for (int i = 0; i < files.length; i++) {
                    FileEntry fileEntry = new FileEntry();
                    // Entries built from fileEntry point into zipFileLocation, the folder the
                    // decrypted logs are written to, unless a branch below resets the directory.
                    fileEntry.directory = zipFileLocation + "/";
                    fileEntry.name = files[i].getName();
                    String lastModified = files[i].lastModified() + "";

                    // A file qualifies when day is at most dateSelectionDays. A limit of -1 turns
                    // the check off.
                    long day = daysSince(files[i].lastModified()) * (-1);

                    String fileName = files[i].getName();

                    if (selectionType != -1) {//condition executed when option is not All in the print settings

                        if (fileName.contains("XnappPresalesDB") && selectionType == 1) { // condition executed when file of  *  Database Option selected

                            if (day <= dateSelectionDays || dateSelectionDays == -1) { // *  Database Option ->if the files lies in particular date range
                                String filePath = AppConstants.baseDir + "/Backup//" + fileName;
                                File file = new File(filePath);
                                if(file.exists()) {
                                    FileEntry newFileEntry = new FileEntry();
                                    newFileEntry.directory = AppConstants.baseDir + "/Backup//";
                                    newFileEntry.name = file.getName();
                                    lastModified = file.lastModified() + "";
                                    this.files.add(newFileEntry);
                                }
                            }

                        } else if (!(fileName.contains("XnappLogs")) && !(fileName.contains("DBLog") && selectionType==2)) {//condition executed when file of Logs or DB Log option or POD option is not selected
                            if ((fileName.contains("jpg") || fileName.contains("jpeg") || fileName.contains("png")) && selectionType == 3) {//condition executed if POD images option selected
                                if (day <= dateSelectionDays || dateSelectionDays == -1) { // POD  Images Option ->if the files lies in particular date range
                                     fileEntry.directory = mPath + "/";
                                     this.files.add(fileEntry);
                                }
                            }else if(fileName.contains("XnappPresalesDB_Repair") && selectionType == 4){
                                String filePath ="";
                                RepairDbAdapter repairDbAdapter = new RepairDbAdapter(context);
                                // Only two repair names are mapped. Any other
                                // XnappPresalesDB_Repair name is read as the plain repair file.
                                if(fileName.contains("XnappPresalesDB_Repair_bk.s3db")) {
                                     filePath = AppConstants.baseDir + "/Repair/XnappPresalesDB_Repair_bk.s3db";
                                }else{
                                     filePath = AppConstants.baseDir + "/Repair/XnappPresalesDB_Repair.s3db";
                                }
                                File file = new File(filePath);
                                if(file.exists()) {
                                    FileEntry newFileEntry = new FileEntry();
                                    newFileEntry.directory = AppConstants.baseDir + "/Repair/";
                                    newFileEntry.name = file.getName();
                                    lastModified = file.lastModified() + "";
                                    this.files.add(newFileEntry);
                                    repairDbAdapter.close();
                                }
                            }else if (dateSelectionDays != -1 && day > dateSelectionDays) { // files are sorted newest first, so the remaining ones are older
                                break;
                            }
                        } else if ((day <= dateSelectionDays || dateSelectionDays == -1)) { // Logs Option ->if the files lies in particular date range
                            fileEntry.name = FileLogger.decryptLogFile(mPath, fileEntry.name, zipFileLocation);//decrypting the Log file in selective path
                            lastModified = files[i].lastModified() + "";
                            this.files.add(fileEntry);
                        }
                    } else {  //  *  All Option is selected by default here all files are listed to the zip file for uploading
                        // && binds tighter than ||, so logFilterKey only restricts XnappLogs
                        // names. Every XnappPresalesDB or DBLog name is taken.
                        if (fileName.contains("XnappPresalesDB") || fileName.contains("XnappLogs") && fileName.contains(AppConstants.logFilterKey) || fileName.contains("DBLog")) {
                            this.files.add(fileEntry);
                        }
                    }
                }
            }
        } catch (Exception err) {
            FileLogger.logException("listFilesofDir", err, "MainMenu.java");
        }

    }

    /**
     * The directory is always baseDir, whatever folder filePath names. files must already be
     * created by upload, or add throws.
     */
    public final void addFileIfExists(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            FileEntry fileEntry = new FileEntry();
            fileEntry.directory = AppConstants.baseDir + "/";
            fileEntry.name = file.getName();
            String lastModifiedTime = file.lastModified() + "";
            files.add(fileEntry);
        }
    }
}
