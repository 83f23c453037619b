/* Part of the backend stand-in (see StubServer): buildings, rooms, venues, favourites and viewings. */
package stubserver;

class BuildingFuncs {

    static void register(StubServer s) {
    }
}
