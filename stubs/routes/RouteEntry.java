package routes;

/**
 * Stand-in for the route entry type of the library route tree that app.routing.Router (a remnant
 * interface) returns. No member is called.
 */
public class RouteEntry {
}
