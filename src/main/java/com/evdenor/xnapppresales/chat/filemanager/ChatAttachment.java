/*
 * Lets the user browse directories and returns a tapped file's path to the caller. onCreate loads
 * the MIME table and root path, picks the start directory and mode, then calls handleSelection.
 * For a directory, handleSelection sets currentDirectory and calls refreshList, which rebuilds the
 * list and its click listener. Each tapped directory raises stepsBack. goUp, the back key and
 * OnBack walk back up while stepsBack is above zero, and the activity finishes once it reaches
 * zero.
 */
package com.evdenor.xnapppresales.chat.filemanager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdenor.xnapppresales.forms.XnappBaseActivity;
import com.evdenor.xnappsales.ulph.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import app.util.AppConstants;
import app.util.FileLogger;

/**
 * Activity that lists directories starting at a root and, in modes 1 to 3, returns the chosen
 * file's path as the "filePath" extra of the result intent.
 */
public class ChatAttachment extends XnappBaseActivity {


    public MimeTypes mimeTypes;
    /**
     * Number of directory levels the user has entered by tapping; it is saved and restored when
     * the activity is recreated.
     */
    public int stepsBack;
    /**
     * 1 by default, 2 for the PICK_FILE action and 3 for PICK_DIRECTORY. All three return a tapped
     * file, and in all three a tapped directory is opened.
     */
    public int mode;
    /**
     * Rebuilt by refreshList in display order: rootItems, then sorted folders, then sorted files.
     * Click positions index into this list.
     */
    public List<FileItem> allItems = new ArrayList<>();
    public List<FileItem> folders = new ArrayList<>();
    public List<FileItem> files = new ArrayList<FileItem>();
    /**
     * Subdirectories whose absolute path equals rootPath; they are listed first and are not
     * sorted.
     */
    public List<FileItem> rootItems = new ArrayList<FileItem>();
    public java.io.File currentDirectory = new java.io.File("");
    public ListView listView;
    public String rootPath = "";
    public File contextFile = new File("");
    public String contextText;

    public void OnBack(View v) {
        if (stepsBack > 0) {
            goUp();
        } else {
            finish();
        }

    }

    public final void addAll(List<FileItem> all, List<FileItem> items) {
        for (int i = 0; i < items.size(); i++) {
            all.add(items.get(i));
        }

    }

    /**
     * A directory becomes currentDirectory and is re-listed. A file ends the activity with
     * RESULT_OK in mode 1, 2 or 3.
     */
    public final void handleSelection(File file) {
        if (file.isDirectory()) {
            currentDirectory = file;
            refreshList();
        } else {
            if (mode == 1 || mode == 2) {
                Intent intent = new Intent();
                intent.putExtra("filePath", file.toString());
                setResult(RESULT_OK, intent);
                finish();
            } else if (mode == 3) {
                Intent intent = new Intent();
                intent.putExtra("filePath", file.toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Uses the icon of the first activity that can view this MIME type, or returns null when none
     * match; refreshList then falls back to the generic file icon.
     */
    public final Drawable findIcon(String mimeType) {
        PackageManager packageManager = getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setType(mimeType);
        List<ResolveInfo> list = packageManager.queryIntentActivities(viewIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && list.size() > 0) {
            ResolveInfo info = list.get(0);
            return info.loadIcon(packageManager);
        } else {
            return null;
        }
    }

    /**
     * Must run before the first refreshList, which looks up every file's MIME type in mimeTypes. A
     * parse or read error is logged and rethrown unchecked, so onCreate fails instead of
     * continuing with mimeTypes null.
     */
    public final void loadMimeTypes() {
        MimeTypeParser parser = new MimeTypeParser();
        XmlResourceParser xmlParser = getResources().getXml(R.xml.mimetypes);

        try {
            mimeTypes = parser.parse(xmlParser);
        } catch (XmlPullParserException e) {
            FileLogger.logException("PreselectedChannelsActivity: XmlPullParserException", e, this.getClass().getSimpleName());
            throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
        } catch (IOException e) {
            FileLogger.logException("PreselectedChannelsActivity: IOException", e, this.getClass().getSimpleName());
            throw new RuntimeException("PreselectedChannelsActivity: IOException");
        }
    }

    public final void loadRootPath() {
        rootPath = AppConstants.baseDir;

    }

    public final void refreshList() {
        // listFiles returns null for an unreadable path or one that is not a directory; all lists
        // then stay empty and the no-files message is shown.
        File[] fileList = currentDirectory.listFiles();

        allItems.clear();
        folders.clear();
        files.clear();
        rootItems.clear();

        if (fileList != null) {
            // Declared outside the loop, so a rootPath entry takes whatever icon the previous
            // entry left, or null if it comes first.
            Drawable icon = null;
            for (File currentFile : fileList) {
                if (currentFile.isDirectory()) {
                    if (currentFile.getAbsolutePath().equals(rootPath)) {
                        rootItems.add(new FileItem(currentFile.getName(), icon));
                    } else {
                        icon = getResources().getDrawable(R.drawable.ic_launcher_folder);
                        folders.add(new FileItem(currentFile.getName(), icon));
                    }
                } else {
                    String fileName = currentFile.getName();
                    String mimeType = mimeTypes.getMimeType(fileName);
                    icon = findIcon(mimeType);

                    if (icon == null) {
                        icon = getResources().getDrawable(R.drawable.icon_file);
                    }

                    files.add(new FileItem(currentFile.getName(), icon));
                }
            }
        }

        // Root path entries first, then folders, then files
        Collections.sort(folders);
        Collections.sort(files);
        // allItems was cleared above, so it holds only this listing. Its order must match the
        // adapter's, because clicks look items up by position.
        addAll(allItems, rootItems);
        addAll(allItems, folders);
        addAll(allItems, files);
        FileListAdapter adapter = new FileListAdapter(this);
        adapter.setItems(allItems);

        listView.setAdapter(adapter);
        if (adapter.getCount() == 0)
            findViewById(R.id.tvNoFiles).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.tvNoFiles).setVisibility(View.GONE);

        // The listener is replaced on every refresh. It rebuilds the File from currentDirectory
        // and the item's name. For a directory, stepsBack is raised before handleSelection opens
        // it, so goUp can count back down later. A null from resolveChild is ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = FileUtils.resolveChild(currentDirectory.getAbsolutePath(), allItems.get(position).getName());

                if (file != null) {
                    if (file.isDirectory()) {
                        stepsBack++;
                    }

                    handleSelection(file);
                }
            }
        });


    }

    /**
     * stepsBack never drops below zero. At the filesystem root getParent is null, so the listing
     * stays as it is; otherwise the parent is re-listed through handleSelection.
     */
    public final void goUp() {
        if (stepsBack > 0) {
            stepsBack--;
        }

        if (currentDirectory.getParent() != null) {
            handleSelection(currentDirectory.getParentFile());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // onCreate reads these back, and they take priority over the directory worked out from the
        // intent.
        outState.putString("current_directory", currentDirectory.getAbsolutePath());
        outState.putString("context_file", contextFile.getAbsolutePath());
        outState.putString("context_text", contextText);
        outState.putInt("steps_back", stepsBack);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_filelist);
        listView = (ListView) findViewById(R.id.lvchatfile);
        setupToolbars(false, false, true, false, false, null, null, "File List");
        headerToolbar.getMenu().findItem(134).setVisible(false);
        // Order matters: listView must be set and mimeTypes and rootPath loaded before
        // handleSelection at the end runs refreshList.
        loadMimeTypes();
        loadRootPath();
        mode = 1;
        Intent intent = getIntent();
        String action = intent.getAction();
        File givenDir;

        // Start directory, from lowest to highest priority: rootPath, or "/" when it is empty;
        // then the intent data's directory if it is a directory; then the saved directory. For
        // example, an empty rootPath with no data and no saved state starts at "/".
        if (!TextUtils.isEmpty(rootPath)) {
            givenDir = new File(rootPath);
        } else {
            givenDir = new File("/");
        }

        mode = 1;

        if (action != null) {
            if (action.equals("com.evdenor.xnapppresales.chat.action.PICK_FILE")) {
                mode = 2;
            } else if (action.equals("com.evdenor.xnapppresales.chat.action.PICK_DIRECTORY")) {
                mode = 3;
            }
        }

        File givenFile = FileUtils.fileFromUri(intent.getData());

        if (givenFile != null) {
            File directory = FileUtils.resolveDirectory(givenFile);

            if (directory.isDirectory()) {
                givenDir = directory;
            }

        }

        String title = intent.getStringExtra("com.evdenor.xnapppresales.chat.extra.TITLE");

        if (title != null) {
            setTitle(title);
        }

        // A fresh start is at level zero, so the first back press finishes the activity.
        stepsBack = 0;

        if (savedInstanceState != null) {
            givenDir = new File(savedInstanceState.getString("current_directory"));
            contextFile = new File(savedInstanceState.getString("context_file"));
            contextText = savedInstanceState.getString("context_text");
            stepsBack = savedInstanceState.getInt("steps_back");
        }


        // If givenDir is not a directory, handleSelection treats it as a file; because mode is
        // always 1 to 3 here, the activity finishes at once with that path.
        handleSelection(givenDir);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while stepsBack is positive; at zero the default handling closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && stepsBack > 0) {
            goUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
