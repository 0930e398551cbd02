-- Corner Shop's visit began at 08:15; two of its coolers are listed, one verified today.
UPDATE RtCstOpControl SET VisitStartDateTime = '2026-12-01 08:15:00' WHERE CustomerID = 11;
INSERT INTO RtAssetDetails (AssetID, CustomerID, AssetCode, AssetDescription, AssetType) VALUES (301, 11, 'A301', 'Cooler 1', 1);
INSERT INTO RtAssetDetails (AssetID, CustomerID, AssetCode, AssetDescription, AssetType) VALUES (302, 11, 'A302', 'Cooler 2', 1);
INSERT INTO RtAssetVerification (AssetID, CustomerID, RouteKey, VisitKey, IsVerified, ScanDate) VALUES (301, 11, 101, 1, 1, '2026-12-01');
-- The visit's screen flow opens with merchandising (group 1 first).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (275, '21345');
