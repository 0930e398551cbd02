-- Juice 1l (1003) is sold only by the case of 6, its one unit on the stock-take keypad.
UPDATE RTPRODUCT SET UnitsOfMeasure = 'CS', Numerator = 6 WHERE ItemNumber = '1003';
