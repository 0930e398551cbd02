-- A segment of Corner Grocer, and a current product image for hierarchy 01.
INSERT INTO RtSegmentMaster (SegmentID, SegmentCode, SegmentDescription, SegmentDescriptionA) VALUES (5, 'GOLD', 'Gold outlets', 'Gold outlets');
INSERT INTO RtCustomerSegment (CustomerID, SegmentID) VALUES (1001, 5);
INSERT INTO RtMediaMaster (MediaID, MediaName, VersionNo, StartDate, EndDate, DownloadPath) VALUES (1, 'PROMO', '1', date('now', '-1 day'), date('now', '+7 day'), '');
INSERT INTO RtMediaMapping (MediaID, CustomerHierarchy) VALUES (1, '01');
