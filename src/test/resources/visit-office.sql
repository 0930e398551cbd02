-- The route's office account, a customer of its own that new customers can be visited under.
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerNameA, OfficeAccount, CustomerStatus, SalesMode, PaymentType) VALUES (1900, 'OFF-1', 'Office Account', 'Office Account', 1, 1, 1, 1);
