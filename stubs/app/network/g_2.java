// Stand-in for the VGS Collect SDK's response listener (VgsCollectResponseListener; app.network.g_2
// in the calling code).
package app.network;

public interface g_2 {
    void a(ut.h_2 response);
}
