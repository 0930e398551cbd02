-- Forced update: the download named version 2.0.0 (code 2) as the one to run, and forces it.
INSERT INTO RtMobileAppMaster (AppVersion, DownloadPath, ForceApplicationUpdate, VersionCode) VALUES ('2.0.0', 'https://example.com/xnapp-2.0.0.apk', 1, 2);
