package com.dradeto.aracerlibrary.ecu;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ams.FirmwareImage;
import com.dradeto.aracerlibrary.ams.AmsFileReader.Variable;
import com.dradeto.aracerlibrary.link.DataPoller;
import com.dradeto.aracerlibrary.port_control.RIO_Manager;
import com.dradeto.aracerlibrary.port_control.RxDataReceived_Event;
import com.dradeto.aracerlibrary.port_control.StatusCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class EcuLink implements FrameListener, RxDataReceived_Event, Runnable {

	private static ResponseHandler responseHandler;
	private Context context;
	private StateHandler stateHandler = new StateHandler(this);
	private RIO_Manager rioManager;
	private int frameIndex = 0;
	private int frameLength = 255;
	private final int bufferSize = 250;
	private char[] frameBuffer = new char[bufferSize];
	private int checksum = 0;
	public static int linkState = EcuStatus.ECU_UNLINK;
	public static boolean ignoreRx;
	private DataPoller dataPoller;
	private static Thread worker;
	public static boolean looping = true;
	public static boolean active;
	public static boolean busy;

	private WaitLock waitLock = new WaitLock();
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			if (EcuConstants.retryCount != 0) {
				EcuConstants.commandState = EcuConstants.STATE_RESET;
			}
		}
	};
	private boolean ready = false;
	public boolean retryPending = false;
	private static EcuLink instance;
	private FrameListener frameListener;

	public EcuLink(Context context) {
		this.context = context;
	}

	private class WaitLock {
		private boolean waiting = false;
	}

	private int updateParamValues(int localId, int startIndex, int xorValue) {
		ArrayList<Variable> varList = AmsFileReader.getInstance().getVariableList();
		AmsFileReader.getInstance().getVariables();
		if (startIndex >= varList.size())
			return startIndex;

		Variable v = varList.get(startIndex);
		if (v.getId() == localId) {
			v.setValue(v.getCategory().equals("Byte") ? (float) xorValue
					: ((xorValue & 1 << v.getGroup()) == 0) ? 0 : 1);
			startIndex++;
			startIndex = updateParamValues(localId, startIndex, xorValue);
		}

		return startIndex;
	}

	public static EcuLink getInstance(Context context) {
		if (instance == null)
			instance = new EcuLink(context);
		return instance;
	}

	// Stores the reply code expected for the command that is sent next
	public static void setNextCode(byte currentCode) {
		char next = (char) (currentCode & 0xFF);

		switch (next) {
			case '\022':
			case '\024':
			case '\025':
			case '\032':
				next = '\000';
				break;
			case '\023':
				next = '\021';
				break;
			default:
				next += '\001';
				break;
		}

		EcuConstants.lastCode = next;
	}

	@Override
	public void Rx_Received(byte[] buffer, int limit) {
		if (ignoreRx)
			return;
		for (int i = 0; i < limit; i++) {
			char b = (char) (buffer[i] & 0xFF);

            if ((frameIndex == 0 && b != EcuConstants.headerByte1)
                    || (frameIndex == 1 && b != EcuConstants.headerByte2)
                    || (frameIndex == 2 && b != EcuConstants.lastCode && b != 0x01)) {

                if ((frameIndex == 1 && b == EcuConstants.headerByte1)
                        || (frameIndex == 2 && b == EcuConstants.headerByte1)) {
                    resetFrameState();
                    frameBuffer[frameIndex] = EcuConstants.headerByte1;
                    frameIndex = 1;
                } else if (frameIndex == 2 && b == 'Q') {
					resetFrameState();
					frameBuffer[0] = EcuConstants.headerByte1;
					frameBuffer[1] = EcuConstants.headerByte2;
					frameBuffer[2] = b;
					frameIndex = 3;
                    checksum += b;
                } else {
                    resetFrameState();
                }
                continue;
            }

			frameBuffer[frameIndex] = b;
			if (frameIndex == 3) {
				frameLength = b + 4;
				if (frameLength >= bufferSize) {
					resetFrameState();
					continue;
				}
			} else if (frameIndex == frameLength) {
				checksum = 256 - (checksum & 0xFF) & 0xFF;
				if (checksum == b) {
					char[] frame = Arrays.copyOf(frameBuffer, frameIndex + 1);
					if (frameListener != null) {
						frameListener.onFrame(frame);
					} else {
						onFrame(frame);
					}
				} else {
					Log.d("CMD", ".......... CHK Error");
				}

				resetFrameState();
				return;
			}

			if (frameIndex >= 2)
				checksum += b;

			frameIndex++;
		}
	}

	private byte[] toBytes(char[] src) {
		byte[] dest = new byte[src.length];
		for (int i = 0; i < src.length; i++)
			dest[i] = (byte) src[i];
		return dest;
	}

	private void postState(int state) {
		if (stateHandler != null) {
			stateHandler.obtainMessage(EcuStatus.ECU_LINK_STATE, state, -1).sendToTarget();
		}
	}

	private void resetFrameState() {
		frameIndex = 0;
		frameLength = 255;
		checksum = 0;
	}

	public void release() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }

        if (rioManager != null) {
            rioManager.Release();
            rioManager = null;
        }
	}

	private void sendDisconnect() {
		for (int i = 0; i < 5; i++) {
			try {
				sendCommand(i == 4 ? new byte[] { 0x00, 0x00, 0x00 }
						: buildCommand(EcuConstants.STATE_RESET));
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}

		resetFrameState();

		if (waitLock.waiting) {
			waitLock.waiting = false;
			synchronized (waitLock) {
				waitLock.notify();
			}
		}
	}

	public void sendState(int state) {
		stateHandler.obtainMessage(EcuStatus.ECU_LINK_STATE, state, -1).sendToTarget();
	}

	public void broadcastState(int message, int state) {
		if (context == null)
			return;
		Intent intent = new Intent("dradeTo.BluetoothLink");
		intent.putExtra("Message", message);
		intent.putExtra("State", state);
		context.sendBroadcast(intent);
	}

	public static EcuLink getCurrent() {
		return instance;
	}

	public void sendFrame(int command, byte[] data, int size) {
		if (data == null)
			return;
		byte[] frame = new byte[70];
		frame[0] = (byte) EcuConstants.headerByte1;
		frame[1] = (byte) EcuConstants.headerByte2;
		frame[2] = (byte) command;
		frame[3] = 'A';
		frame[4] = (byte) (size & 0xFF);
		System.arraycopy(data, 0, frame, 5, 64);

		sendCommand(addChecksum(frame));
	}

	public boolean initialize(StatusCallback callback, boolean usbMode) {
		rioManager = RIO_Manager.initial(context, callback, usbMode);
		if (rioManager != null) {
			rioManager.setmRxListener(this);
		}

		return !(rioManager == null);
	}

	public void setFrameListener(FrameListener listener) {
		this.frameListener = listener;
	}

	public void waitForAck(Object ack) {
		setCommandState(EcuConstants.STATE_INIT);
		if (ack == null || !active)
			return;
		waitLock.waiting = true;
		synchronized (waitLock) {
			try {
				waitLock.wait(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void connectDevice(String address) {
		if (rioManager != null) {
			if (active)
				stop();
			rioManager.Start_blinkConnect(address);
		}
	}

	public void setCommandState(int state) {
		EcuConstants.commandState = state;
	}

	public void setReady(boolean b) {
		this.ready = b;
	}

	public void sendCommand(byte[] command) {
		if (!active || command == null || EcuLink.getCurrent() == null)
			return;
		if (EcuConstants.commandState == EcuConstants.STATE_RESEND) {
			EcuConstants.retryCount = 1;
			EcuConstants.pendingFrame = command;
			stateHandler.postDelayed(timeoutTask, 1500);
		} else {
			setNextCode(command[2]);
			rioManager.SendOut(command);
		}
	}

	@Override
	public void onFrame(char[] data) {
		int code = (data[2] & 0xFF) - 1;
		int state = EcuStatus.ECU_CONTACT;

		switch ((char) code) {
		case EcuConstants.CMD_READ_MAP: {
			if (data.length < 13)
				return;
			retryPending = false;

			int sensorReading = ((data[9] << 8) + data[10]);
			int istReading = ((data[11] << 8) + data[12]);
			if (data[4] == '\0') {
				state = EcuStatus.ECU_FLASH_FAILED;
				postState(state);
				return;
			} else if (istReading != 20 && EcuConstants.ecuType == 0xC0) {
				if (data.length != 20) {
					retryPending = true;
					return;
				} else {
					state = EcuStatus.ECU_NOT_SUPPORT;
					postState(state);
					return;
				}
			} else if (sensorReading < 50
					&& EcuConstants.ecuType == EcuConstants.TYPE_RCSUPER) {
				if (data.length == 20) {
					retryPending = true;
					return;
				} else {
					state = EcuStatus.ECU_NOT_SUPPORT;
					postState(state);
					return;
				}
			}

			if (data.length < 20) {
				retryPending = true;
				return;
			}

			AmsFileReader.getInstance().setDataVersion(data[4]);
			String amsPath = String.format(Locale.ENGLISH, "%d", Integer.valueOf(data[5])) + "_";
			amsPath += String.format(Locale.ENGLISH, "%d", Integer.valueOf(data[6])) + "_";
			amsPath += String.format(Locale.ENGLISH, "%d", Integer.valueOf(data[7])) + "_";
			amsPath += String.format(Locale.ENGLISH, "%d", Integer.valueOf(data[8]));
			AmsFileReader.getInstance().setAmsPath(amsPath);
			int dataSize = data[11] * 256 + data[12];
			AmsFileReader.getInstance().setDataSize(dataSize);
			int dataOffset = data[17];
			AmsFileReader.getInstance().setDataOffset(dataOffset);
			int dataCount = data[19];
			AmsFileReader.getInstance().setDataCount(dataCount);
			state = EcuStatus.ECU_CONTACT;
			EcuConstants.commandState = ready ? EcuConstants.STATE_EXIT : EcuConstants.STATE_CHECK;
			break;
		}

		case EcuConstants.CMD_CHECK: {
			if (data[4] == '\0') {
				EcuStatus.ecuReady = false;
				EcuConstants.commandState = EcuConstants.STATE_EXIT;
			} else {
				postState(EcuStatus.COMM_KEY_ERROR);
				EcuStatus.ecuReady = true;
			}
			return;
		}

		case EcuConstants.CMD_READ_PARAMS: {
			if (EcuConstants.retryCount == 1 && active) {
				rioManager.SendOut(buildCommand(EcuConstants.STATE_RESET));
				EcuConstants.retryCount = 2;
			} else {
				if (EcuConstants.retryCount > 1)
					EcuConstants.retryCount = 1;
				parseResponseParams(data);
			}

			return;
		}

		case EcuConstants.CMD_PARA: {
			if (data.length < 10) {
				return;
			} else if (data[7] == '\1') {
				state = EcuStatus.ECU_TIMEOUT_ABORT;
			} else if (data[8] == '\1' || data[9] == '\1') {
				postState(EcuStatus.ECU_FLASH_FAILED);
				retryPending = false;
				return;
			} else if (linkState == EcuStatus.ECU_CONNECTED)
				return;

			else if (EcuConstants.ecuType == EcuConstants.TYPE_RCSUPER
					&& AmsFileReader.getInstance().getDataSize() <= 3) {
				state = EcuStatus.ECU_LINKED;
			} else if (EcuStatus.ecuReady || ready) {
	            AmsFileReader.getInstance().applyVariableTweaks();
				state = EcuStatus.ECU_CONNECTED;
			} else {
				state = EcuStatus.READ_ALL_MAP;
			}
			break;
		}

		case ' ':
		case '"':
		case '\u0002':
		case '\u0004':
			if (responseHandler != null)
				responseHandler.handleResponse((char) code, data);
			return;

		case EcuConstants.CMD_OK:
			if (EcuConstants.retryCount >= 1) {
				stateHandler.removeCallbacks(timeoutTask);
				EcuConstants.commandState = EcuConstants.STATE_WAITING;
				sendCommand(EcuConstants.pendingFrame);
			}
			return;

		default:
			return;
		}

		postState(state);
	}

	private static class StateHandler extends Handler {

		WeakReference<EcuLink> owner;

		StateHandler(EcuLink instance) {
			this.owner = new WeakReference<EcuLink>(instance);
		}

		@Override
		public void handleMessage(Message message) {
			EcuLink instance = owner.get();
			switch (message.what) {
			case EcuStatus.ECU_LINK_STATE:
				Log.d("ECU_ConnectFlow",
						"ECU Link State: " + EcuStatus.getStatusText(linkState) + " -----> " + EcuStatus.getStatusText(message.arg1));
				linkState = message.arg1;

				switch (linkState) {
				case EcuStatus.READ_ALL_MAP:
					instance.startBluetoothLink();
					break;
				case EcuStatus.ECU_CONNECTED:
					if (instance.dataPoller != null) {
						instance.dataPoller.release();
						instance.dataPoller = null;
					}
					instance.frameListener = null;
					break;
				case EcuStatus.ECU_TIMEOUT_ABORT:
					if (instance.dataPoller != null) {
						instance.dataPoller.release();
						instance.dataPoller = null;
					}
					instance.frameListener = null;

					// bluetooth ReConnect
					EcuLink.getCurrent().waitForAck(true);
					EcuLink.getCurrent().stop();
					instance.rioManager.ReStartConnecting(5000);
					break;
				}
				instance.broadcastState(EcuStatus.ECU_LINK_STATE, linkState);
			}
		}
	}

    public void enableSerialPort(boolean b) {
        if (rioManager != null)
            rioManager.setSerialPort(b);
    }

    public void parseResponseParams(char[] data) {
        ArrayList<Variable> varList = AmsFileReader.getInstance().getVariableList();

        int nextIndex = 0;
        int xorValue = 0;
        int pos = 6;

        for (int i = 0; i < varList.size(); i++) {
            Variable var = varList.get(i);
            if (var.getId() < 0 || EcuConstants.ecuType != EcuConstants.TYPE_RCSUPER2 && var.getLevel() != 1)
                continue;

            int width = (var.getSize() == 2 || var.getSize() == 4) ? var.getSize() : 1;
            if (pos + width > data.length)
                break;

            switch (var.getSize()) {
                case 1: // byte
                    xorValue = data[pos];
                    pos++;
                    break;

                case 2: // word
                    xorValue = (data[pos] << 8) + data[pos + 1];
                    pos += 2;
                    break;

                case 4: // long
                    xorValue = (data[pos] << 24) + (data[pos + 1] << 16) + (data[pos + 2] << 8) + data[pos + 3];
                    pos += 4;
                    break;

                default:
                    break;
            }

            if (var.getCategory().equals("Para")) {
                var.setValue((xorValue - var.getOffset()) / var.getScale());
            } else {
                nextIndex = updateParamValues(var.getId(), i, xorValue);
                if (nextIndex != i)
                    i = nextIndex - 1;
            }
        }
    }

	public byte[] addChecksum(byte[] comm) {
		int sum = 0;
		int index = comm.length - 1;
		for (int i = 2; i < index; i++)
			sum = sum + (char) comm[i];

		comm[index] = (byte) (256 - (sum & 0xFF) & 0xFF);

		return comm;
	}

    private char[] buildParamFrame() {
        String[][] list = AmsFileReader.getInstance().buildIdLists();
        String[] lid = list[0];
        String[] xid = list[1];

        if (lid == null || xid == null)
            return null;

        char[] command = new char[5 + lid.length * 3 + 1];
        command[0] = EcuConstants.headerByte1;
        command[1] = EcuConstants.headerByte2;
        command[2] = '\u0010';
        command[3] = (char) (lid.length * 3 + 1);

        command[4] = '\b';
        int index = 5;
        for (int i = 0; i < lid.length; i++) {
            int parsedLid = Integer.parseInt(lid[i]);
            int parsedXid = Integer.parseInt(xid[i]);

            command[index] = (char) ((parsedLid >> 8) & 0xFF);
            command[index + 1] = (char) (parsedLid & 0xFF);
            command[index + 2] = (char) parsedXid;
            index += 3;
        }

        command[index] = '\0';

        return command;
    }

    private static char[] buildEmptyFrame() {
        return new char[] { EcuConstants.headerByte1, EcuConstants.headerByte2, 0x3E, 0x00, 0x00 };
    }

    private static char[] buildEmptyPayload() {
        return new char[] { EcuConstants.headerByte1, EcuConstants.headerByte2, 0xAD, 0x00, 0x00 };
    }

    private static char[] buildKeyFrame() {
        byte[] key = FirmwareImage.getInstance().getKey();
        return new char[] { EcuConstants.headerByte1, EcuConstants.headerByte2,
                '@', (char) 4, (char) key[0], (char) key[1], (char) key[2],
                (char) key[3], '\0' };
    }

    private void setChecksum() {
        int sum = 0;
        int index = EcuConstants.currentCommand.length - 1;
        for (int i = 2; i < index; i++)
            sum = sum + EcuConstants.currentCommand[i];

        EcuConstants.currentCommand[index] = (char) (256 - (sum & 0xFF) & 0xFF);
    }

    public void sendAddress(int address) {
        byte[] data = new byte[8];
        data[0] = (byte) EcuConstants.headerByte1;
        data[1] = (byte) EcuConstants.headerByte2;
        data[2] = 68;
        data[3] = 3;
        data[4] = (byte) ((address & 0xFF0000) >> 16);
        data[5] = (byte) ((address & 0xFF00) >> 8);
        data[6] = (byte) (address & 0xFF);
        sendCommand(addChecksum(data));
    }

    public void sendSetting(int settings) {
        byte[] data = new byte[7];
        data[0] = (byte) EcuConstants.headerByte1;
        data[1] = (byte) EcuConstants.headerByte2;
        data[2] = 48;
        data[3] = 2;
        data[4] = (byte) ((settings & 0xFF00) >> 8);
        data[5] = (byte) (settings & 0xFF);
        sendCommand(addChecksum(data));
    }

    public void startBluetoothLink() {
        if (dataPoller != null) {
            dataPoller.release();
            dataPoller = null;
        }

        dataPoller = new DataPoller(context, RIO_Manager.mBluetoothService);
        frameListener = dataPoller;
        new Thread(dataPoller).start();
    }

    public String getTargetAddress() {
        BluetoothDevice device = rioManager.getTargetDevice();
        return (device == null) ? "unknown" : device.getAddress();
    }

    public void restartConnecting(int timeout) {
        if (rioManager != null) {
            rioManager.ReStartConnecting(timeout);
        }
    }

    public void turnBluetoothOff() {
        if (rioManager != null) {
            rioManager.BTOFF();
        }
    }

    public void resetProcess() {
        if (rioManager != null) {
            rioManager.Reset_ALLProcess();
            stop();
        }
    }

    public void restartLink() {
        active = true;
        busy = false;
        if (dataPoller != null) {
            dataPoller.release();
            dataPoller = null;
        }

        frameListener = null;
        if (worker != null) {
            looping = false;
            worker.interrupt();
            worker = null;
            EcuConstants.commandState = EcuConstants.STATE_WAITING;
        }

        stateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EcuConstants.commandState = EcuConstants.STATE_RESET_ALL;
                worker = new Thread(EcuLink.this);
                looping = true;
                worker.start();
            }

        }, 300);
    }

    public void stop() {
        active = false;
        if (worker != null) {
            looping = false;
            worker.interrupt();
            worker = null;
            EcuConstants.commandState = EcuConstants.STATE_WAITING;
        }
        busy = false;
        postState(EcuStatus.ECU_UNLINK);
    }

    @Override
    public void run() {
        int waitedMs = 0;
        int retries = 0;
        boolean silent = false;
        try {
            while (looping) {
                silent = false;
                switch (EcuConstants.commandState) {
                    case EcuConstants.STATE_READ_PARAMS:
                        sendCommand(buildCommand(EcuConstants.commandState));
                        EcuConstants.commandState = EcuConstants.STATE_RESEND;
                        busy = true;
                        silent = true;
                        break;

                    case EcuConstants.STATE_RESET:
                    case EcuConstants.STATE_CHECK:
                    case EcuConstants.STATE_INIT_UNKNOWN:
                    case EcuConstants.STATE_WRITE:
                    case EcuConstants.STATE_EXIT:
                    case EcuConstants.STATE_READ_NEXT:
                    case EcuConstants.STATE_IDLE:
                        sendCommand(buildCommand(EcuConstants.commandState));
                        EcuConstants.commandState = EcuConstants.STATE_WAITING;
                        retryPending = false;
                        silent = true;
                        break;

                    case EcuConstants.STATE_STATUS:
                        sendCommand(buildCommand(EcuConstants.commandState));
                        EcuConstants.commandState = EcuConstants.STATE_RESEND;
                        silent = true;
                        break;

                    case EcuConstants.STATE_READ_DATA:
                        resetFrameState();
                        sendCommand(buildCommand(EcuConstants.commandState));
                        EcuConstants.commandState = EcuConstants.STATE_WAITING;
                        retryPending = true;
                        waitedMs = 0;
                        silent = true;
                        break;

                    case EcuConstants.STATE_INIT_RC_Mini:
                    case EcuConstants.STATE_INIT_TYPE:
                        sendCommand(buildCommand(EcuConstants.commandState));
                        EcuConstants.commandState = EcuConstants.STATE_READ_DATA;
                        break;

                    case EcuConstants.STATE_RESET_ALL:
                        sendCommand(buildCommand(EcuConstants.DUMMY_BYTE));
                        EcuConstants.commandState = EcuConstants.STATE_WRITE2;
                        retryPending = false;
                        break;

                    case EcuConstants.STATE_INIT:
                    case EcuConstants.STATE_WRITE2:
                        sendDisconnect();
                        if (EcuConstants.commandState == EcuConstants.STATE_WRITE2) {
                            if (EcuConstants.ecuType == 0xC4) {
                                EcuConstants.commandState = EcuConstants.STATE_INIT_TYPE;
                            } else if (EcuConstants.ecuType == 0xC0) {
                                EcuConstants.commandState = EcuConstants.STATE_INIT_RC_Mini;
                            } else {
                                EcuConstants.commandState = EcuConstants.STATE_READ_DATA;
                            }
                        } else {
                            EcuConstants.commandState = EcuConstants.STATE_WAITING;
                        }
                        break;

                    default:
                        silent = true;
                        break;

                }

                int delay = EcuConstants.commandState == EcuConstants.STATE_STATUS || !silent ? 100 : 5;
                Thread.sleep(delay);
                if (retryPending) {
                    waitedMs += delay;
                    if (waitedMs >= 1200) {
                        EcuConstants.advanceEcuType();
                        EcuConstants.commandState = EcuConstants.STATE_RESET_ALL;
                        retryPending = false;
                        if (++retries >= 4) {
                            looping = false;
                            postState(EcuStatus.ECU_TIMEOUT_ABORT);
                        }
                        waitedMs = 0;
                    }
                } else {
                    waitedMs = 0;
                }

            }
        } catch (InterruptedException e) {
            Log.e("CMD Flow", "Flow Control... Closed!!");
        } catch (Exception e) {
            Log.e("CMD Flow", e.toString());
        }

    }

    public byte[] buildCommand(int cmd) {
        EcuConstants.currentCommand = null;
        switch (cmd) {
            case EcuConstants.STATE_RESET:
                EcuConstants.currentCommand = EcuConstants.resetCommand;
                break;
            case EcuConstants.STATE_CHECK:
                EcuConstants.currentCommand = EcuConstants.buildKeyCheckFrame(EcuConstants.deviceCode);
                break;
            case EcuConstants.STATE_EXIT:
                EcuConstants.currentCommand = EcuConstants.exitCommand;
                break;
            case EcuConstants.STATE_STATUS:
                EcuConstants.currentCommand = EcuConstants.statusCommand;
                break;
            case EcuConstants.STATE_INIT_RC_Mini:
                EcuConstants.currentCommand = buildEmptyFrame();
                break;
            case EcuConstants.STATE_WRITE:
                EcuConstants.currentCommand = EcuConstants.buildWriteFrame(FirmwareImage.getInstance().getDataBytes());
                break;
            case EcuConstants.STATE_INIT_UNKNOWN:
                EcuConstants.currentCommand = buildKeyFrame();
                break;
            case EcuConstants.STATE_READ_DATA:
                EcuConstants.currentCommand = EcuConstants.readCommand;
                break;
            case EcuConstants.STATE_READ_PARAMS:
                EcuConstants.currentCommand = buildParamFrame();
                break;
            case EcuConstants.STATE_IDLE:
                EcuConstants.currentCommand = EcuConstants.idleCommand;
                break;
            case EcuConstants.STATE_READ_NEXT:
                EcuConstants.currentCommand = EcuConstants.buildReadFrame(0);
                break;
            case EcuConstants.STATE_INIT_TYPE:
                EcuConstants.currentCommand = buildEmptyPayload();
                break;
            case EcuConstants.DUMMY_BYTE:
                EcuConstants.currentCommand = EcuConstants.emptyCommand;
                break;
            default:
                break;
        }

        if (EcuConstants.currentCommand == null)
            return null;

        if (cmd != EcuConstants.DUMMY_BYTE) {
            setChecksum();
            EcuConstants.currentCommand[0] = EcuConstants.headerByte1;
            EcuConstants.currentCommand[1] = EcuConstants.headerByte2;
        }

        return toBytes(EcuConstants.currentCommand);
    }

}
