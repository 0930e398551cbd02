-- On top of promo-free.sql: plan 85's free unit is Water alone, which is weighed by hand (an alternative unit with
-- no fixed conversion), so the engine asks for its weight.
DELETE FROM RtProductGroup WHERE GroupNumber = 850 AND ItemNumber = '1001';
UPDATE RTPRODUCT SET UseAlternativeUOM = '1' WHERE ItemNumber = '1002';
