package ads.formats;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.zzd;

import java.util.List;

/**
 * Binder interface for a native content ad. Each getter has a fixed transaction code shared by the
 * stub and the proxy below, and both sides must agree on the code and the reply layout.
 */
public abstract interface NativeContentAd extends IInterface
{
  public abstract void destroy();

  public abstract Bundle getExtras();

  public abstract String getHeadline()
    throws RemoteException;

  public abstract String getBody()
    throws RemoteException;

  public abstract String getCallToAction()
    throws RemoteException;

  public abstract List getImages()
    throws RemoteException;

  public abstract zzd getLogo();

  public abstract String getAdvertiser()
    throws RemoteException;

  public abstract ImageAsset getVideoController()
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
    public static NativeContentAd asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
      if ((localIInterface != null) && ((localIInterface instanceof NativeContentAd)))
        return (NativeContentAd)localIInterface;
      return new NativeContentAdProxy(paramIBinder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Codes 2 to 10 each check the interface token, call one method, write the no-exception marker
     * and then the result. Unknown codes go to Binder's default handling.
     */
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // This is the IBinder.INTERFACE_TRANSACTION code, answered with the descriptor string.
      case 1598968902:
        paramParcel2.writeString("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        return true;
      case 2:
        // enforceInterface throws SecurityException if the caller wrote a different interface
        // token.
        paramParcel1.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        zzd localzzd = getLogo();
        paramParcel2.writeNoException();
        // A null logo is sent as a null binder.
        Object localObject = null;
        if (localzzd != null)
          localObject = localzzd.asBinder();
        paramParcel2.writeStrongBinder((IBinder)localObject);
        return true;
      case 3:
        paramParcel1.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        String str3 = getHeadline();
        paramParcel2.writeNoException();
        paramParcel2.writeString(str3);
        return true;
      case 4:
        paramParcel1.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        List localList = getImages();
        paramParcel2.writeNoException();
        paramParcel2.writeList(localList);
        return true;
      case 5:
        paramParcel1.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        String str2 = getCallToAction();
        paramParcel2.writeNoException();
        paramParcel2.writeString(str2);
        return true;
      case 6:
        paramParcel1.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        ImageAsset localImageAsset = getVideoController();
        paramParcel2.writeNoException();
        Object localObject1 = null;
        if (localImageAsset != null)
          localObject1 = localImageAsset.asBinder();
        paramParcel2.writeStrongBinder((IBinder)localObject1);
        return true;
      case 7:
        paramParcel1.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        String str1 = getBody();
        paramParcel2.writeNoException();
        paramParcel2.writeString(str1);
        return true;
      case 8:
        paramParcel1.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        String str = getAdvertiser();
        paramParcel2.writeNoException();
        paramParcel2.writeString(str);
        return true;
      case 9:
        paramParcel1.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
        Bundle localBundle = getExtras();
        paramParcel2.writeNoException();
        // An int flag, 1 or 0, precedes the bundle. The proxy's getExtras reads this flag to
        // decide between a bundle and null.
        if (localBundle != null)
        {
          paramParcel2.writeInt(1);
          localBundle.writeToParcel(paramParcel2, 1);
        }
        else
        {
          paramParcel2.writeInt(0);
        }
        return true;
      // Code 10 has no body inside the switch. It falls out of the switch to the destroy handling
      // below, and it is the only code that reaches it.
      case 10:
      }
      paramParcel1.enforceInterface("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
      destroy();
      paramParcel2.writeNoException();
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

      NativeContentAdProxy(IBinder paramIBinder)
      {
        this.binder = paramIBinder;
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
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          try
          {
            localParcel1.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
            this.binder.transact(10, localParcel1, localParcel2, 0);
            // readException rethrows any exception the remote side wrote before the result.
            localParcel2.readException();
            return;
          }
          finally
          {
            localParcel2.recycle();
            localParcel1.recycle();
          }
        }
        catch (RemoteException localRemoteException)
        {
          throw sneakyThrow(localRemoteException);
        }
      }

      public Bundle getExtras()
      {
        try
        {
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          Bundle localBundle;
          try
          {
            localParcel1.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
            this.binder.transact(9, localParcel1, localParcel2, 0);
            localParcel2.readException();
            // Must match the presence flag that the stub writes for code 9.
            if (localParcel2.readInt() != 0)
            {
              localBundle = (Bundle)Bundle.CREATOR.createFromParcel(localParcel2);
            }
            else
            {
              localBundle = null;
            }
          }
          finally
          {
            localParcel2.recycle();
            localParcel1.recycle();
          }
          return localBundle;
        }
        catch (RemoteException localRemoteException)
        {
          throw sneakyThrow(localRemoteException);
        }
      }

      public String getHeadline()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          this.binder.transact(3, localParcel1, localParcel2, 0);
          localParcel2.readException();
          String str = localParcel2.readString();
          return str;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public String getBody()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          this.binder.transact(7, localParcel1, localParcel2, 0);
          localParcel2.readException();
          String str = localParcel2.readString();
          return str;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public String getCallToAction()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          this.binder.transact(5, localParcel1, localParcel2, 0);
          localParcel2.readException();
          String str = localParcel2.readString();
          return str;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public List getImages()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          this.binder.transact(4, localParcel1, localParcel2, 0);
          localParcel2.readException();
          // readArrayList needs a class loader to rebuild the list elements. It uses the loader of
          // this proxy class.
          List localList = localParcel2.readArrayList(getClass().getClassLoader());
          return localList;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public zzd getLogo()
      {
        try
        {
          Parcel localParcel1 = Parcel.obtain();
          Parcel localParcel2 = Parcel.obtain();
          try
          {
            localParcel1.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
            this.binder.transact(2, localParcel1, localParcel2, 0);
            localParcel2.readException();
            zzd localzzd = zzd.zza.zzbz(localParcel2.readStrongBinder());
            return localzzd;
          }
          finally
          {
            localParcel2.recycle();
            localParcel1.recycle();
          }
        }
        catch (Throwable localThrowable)
        {
          throw sneakyThrow(localThrowable);
        }
      }

      public String getAdvertiser()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          this.binder.transact(8, localParcel1, localParcel2, 0);
          localParcel2.readException();
          String str = localParcel2.readString();
          return str;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }

      public ImageAsset getVideoController()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.google.android.gms.ads.internal.formats.client.INativeContentAd");
          this.binder.transact(6, localParcel1, localParcel2, 0);
          localParcel2.readException();
          ImageAsset localImageAsset = ImageAsset.Stub.asInterface(localParcel2.readStrongBinder());
          return localImageAsset;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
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
