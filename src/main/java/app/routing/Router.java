/*
 * Describes a router by its route entries, route type and parent router.
 */
package app.routing;

import routes.RouteEntry;

public interface Router {

    RouteEntry[] getRoutes();
    Class getRouteType();
    Router getParent();
}
