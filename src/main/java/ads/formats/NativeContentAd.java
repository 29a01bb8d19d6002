package ads.formats;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

/**
 * Binder interface for a native content ad. Each getter has a fixed transaction code shared by the
 * stub and the proxy below, and both sides must agree on the code and the reply layout.
 */
public interface NativeContentAd extends IInterface
{
  void destroy();

  Bundle getExtras();

  String getHeadline()
    throws RemoteException;

  String getBody()
    throws RemoteException;

  String getCallToAction()
    throws RemoteException;

  List getImages()
    throws RemoteException;

  IObjectWrapper getLogo();

  String getAdvertiser()
    throws RemoteException;

  ImageAsset getVideoController()
    throws RemoteException;

  /**
   * Server side: turns incoming transactions into calls on the abstract methods and writes their
   * results into the reply.
   */
  public static abstract class NativeContentAdStub extends Binder
    implements NativeContentAd
  {
    public NativeContentAdStub()
    {
      // Registering under the descriptor lets queryLocalInterface hand back this object directly
      // when the caller is in the same process.
      attachInterface(this, "com.google.android.gms.ads.internal.formats.client.INativeContentAd");
    }

    /**
     * Returns null for a null binder, and the local object when it is in-process and implements
     * this interface. Any other binder is wrapped in a proxy that marshals every call.
     */
    public static NativeContentAd asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
      if (local instanceof NativeContentAd)
        return (NativeContentAd)local;
      return new NativeContentAdProxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Codes 2 to 10 each check the interface token, call one method, write the no-exception marker
     * and then the result. Unknown codes go to Binder's default handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // Answered with the descriptor string.
      case INTERFACE_TRANSACTION:
        reply.writeString("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        return true;
      case 2:
        // enforceInterface throws SecurityException if the caller wrote a different interface
        // token.
        data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        IObjectWrapper logo = getLogo();
        reply.writeNoException();
        // A null logo is sent as a null binder.
        reply.writeStrongBinder(logo != null ? logo.asBinder() : null);
        return true;
      case 3:
        data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        String headline = getHeadline();
        reply.writeNoException();
        reply.writeString(headline);
        return true;
      case 4:
        data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        List images = getImages();
        reply.writeNoException();
        reply.writeList(images);
        return true;
      case 5:
        data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        String callToAction = getCallToAction();
        reply.writeNoException();
        reply.writeString(callToAction);
        return true;
      case 6:
        data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        ImageAsset videoController = getVideoController();
        reply.writeNoException();
        reply.writeStrongBinder(videoController != null ? videoController.asBinder() : null);
        return true;
      case 7:
        data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        String body = getBody();
        reply.writeNoException();
        reply.writeString(body);
        return true;
      case 8:
        data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        String advertiser = getAdvertiser();
        reply.writeNoException();
        reply.writeString(advertiser);
        return true;
      case 9:
        data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        Bundle extras = getExtras();
        reply.writeNoException();
        // An int flag, 1 or 0, precedes the bundle. The proxy's getExtras reads this flag to
        // decide between a bundle and null.
        if (extras != null)
        {
          reply.writeInt(1);
          extras.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      // Code 10 has no body inside the switch. It falls out of the switch to the destroy handling
      // below, and it is the only code that reaches it.
      case 10:
      }
      data.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
      destroy();
      reply.writeNoException();
      return true;
    }

    /**
     * Client side. Each call obtains two parcels, writes the token, transacts synchronously (flag
     * 0), reads the exception marker and then the result. Both parcels are recycled in finally,
     * even when the call throws.
     */
    private static class NativeContentAdProxy
      implements NativeContentAd
    {
      private IBinder binder;

      NativeContentAdProxy(IBinder binder)
      {
        this.binder = binder;
      }

      public IBinder asBinder()
      {
        return this.binder;
      }

      /**
       * destroy, getExtras and getLogo do not declare RemoteException, so it is rethrown unchanged
       * through sneakyThrow instead of being wrapped.
       */
      public void destroy()
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
            this.binder.transact(10, data, reply, 0);
            // readException rethrows any exception the remote side wrote before the result.
            reply.readException();
            return;
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (RemoteException e)
        {
          throw sneakyThrow(e);
        }
      }

      public Bundle getExtras()
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          Bundle extras;
          try
          {
            data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
            this.binder.transact(9, data, reply, 0);
            reply.readException();
            // Must match the presence flag that the stub writes for code 9.
            if (reply.readInt() != 0)
            {
              extras = Bundle.CREATOR.createFromParcel(reply);
            }
            else
            {
              extras = null;
            }
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
          return extras;
        }
        catch (RemoteException e)
        {
          throw sneakyThrow(e);
        }
      }

      public String getHeadline()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          this.binder.transact(3, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getBody()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          this.binder.transact(7, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public String getCallToAction()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          this.binder.transact(5, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public List getImages()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          this.binder.transact(4, data, reply, 0);
          reply.readException();
          // readArrayList needs a class loader to rebuild the list elements. It uses the loader of
          // this proxy class.
          return reply.readArrayList(getClass().getClassLoader());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public IObjectWrapper getLogo()
      {
        try
        {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try
          {
            data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
            this.binder.transact(2, data, reply, 0);
            reply.readException();
            return IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
          }
          finally
          {
            reply.recycle();
            data.recycle();
          }
        }
        catch (Throwable e)
        {
          throw sneakyThrow(e);
        }
      }

      public String getAdvertiser()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          this.binder.transact(8, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public ImageAsset getVideoController()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          this.binder.transact(6, data, reply, 0);
          reply.readException();
          return ImageAsset.Stub.asInterface(reply.readStrongBinder());
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      // Rethrows a checked exception without declaring it.
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
        throws T
      {
        // The cast is erased at runtime, so the original exception is thrown as is. The return
        // type is never produced and only lets callers write "throw sneakyThrow(e)".
        throw (T)thrown;
      }
    }
  }
}
