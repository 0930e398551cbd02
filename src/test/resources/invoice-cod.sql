-- Part I, J52/J53: a credit-on-delivery route (route type 6): it delivers presold orders, and a delivery left unpaid is a credit invoice.
UPDATE RtRouteControl SET RouteType = 6;
