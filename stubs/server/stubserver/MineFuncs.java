/* Part of the backend stand-in (see StubServer): my lists, visitor keys and links. */
package stubserver;

class MineFuncs {

    static void register(StubServer s) {
    }
}
