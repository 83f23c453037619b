/* Part of the backend stand-in (see StubServer): log in, register, SMS codes, password, profile and feedback. */
package stubserver;

class AccountFuncs {

    static void register(StubServer s) {
    }
}
