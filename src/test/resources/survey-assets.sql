-- Two coolers placed at the outlet.
INSERT INTO RtAssetDetails (AssetID, AssetCode, AssetDescription, SerialNo, EANNo, CustomerID, AssetType, MakeID, ModelID, IsModified, Branding, Capacity, MaintenanceExpiryDate, AdditionalInfo)
  VALUES (61, 'AC61', 'Cola cooler 400L', 'SN-61', '8800061', 501, 0, 0, 0, 0, 'Cola', '400L', '2030-01-31', 'By the door');
INSERT INTO RtAssetDetails (AssetID, AssetCode, AssetDescription, SerialNo, EANNo, CustomerID, AssetType, MakeID, ModelID, IsModified, Branding, Capacity, MaintenanceExpiryDate, AdditionalInfo)
  VALUES (62, 'AC62', 'Lemonade rack', 'SN-62', '8800062', 501, 0, 0, 0, 0, 'Lemonade', '', '2030-01-31', '');
