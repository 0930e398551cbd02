-- Corner Grocer is disabled (customer status 2).
UPDATE RtCustomer SET CustomerStatus = 2 WHERE CustomerID = 1001;
