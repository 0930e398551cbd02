-- Corner Shop's minimum order quantity is 5.
INSERT INTO RtCustomerInfo (CustomerID, MinimumOrderQuantity) VALUES (501, 5);
