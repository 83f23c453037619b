/* Part of the backend stand-in (see StubServer): provider applications, repairs, notices and value-added services. */
package stubserver;

class ServiceFuncs {

    static void register(StubServer s) {
    }
}
