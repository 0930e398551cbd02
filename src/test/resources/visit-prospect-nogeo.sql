-- A prospect not yet geocoded (no coordinates), beside the two of visit-prospect.sql.
INSERT INTO RtProspectDetails (ProspectID, CustomerName, IDNumber, GeoCodeX, GeoCodeY, HierarchyCode, Address1, Address2, Address3, City, ContactPerson, Phone, IsNew, CustomerStatus, RouteKey)
  VALUES (3, 'Dock Kiosk', 'ID-79', '', '', '0101', '2 Dock Rd', 'Harbour', '', 'Harbour City', 'Gil Moss', '555-3003', 1, 1, 101);
