package iot;

/**
 * Told by the sender of IotEvents how far a batch has got and when its replies are in.
 */
public interface IotEventListener {

    void onProgressChanged(int progress);

    void onResponse(int requestType, IotEvent event);
}
