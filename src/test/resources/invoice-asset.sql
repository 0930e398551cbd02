-- The customer has a company cooler (asset ownership C) whose scan is not waived.
INSERT INTO RtCustomerInfo (CustomerID, ScanWaiveFlag, AssetOwnershipStatus) VALUES (501, 0, 'C');
