-- The customer's account number; no print options (2095), so the header prints its values without labels.
INSERT INTO RtCustomerInfo (CustomerID, AccountNumber) VALUES (501, 'AC-4455');
