#!/usr/bin/env python3
"""Sustituto del servidor de descargas de la IA de Fragmentos, solo para esta máquina.

Sirve lo que pide DescargadorIA.obtenerArchivosDescarga bajo /ia/, para cualquier código de
hardware, construido a partir de los archivos de esta carpeta:
  /ia/entornos/linux/<codigo>/iaenv.tar.zst   la carpeta iaenv/ (su python ejecuta el python3 de la
                                              máquina), en tar comprimido con zstd
  /ia/entornos/windows/<codigo>/iaenv.zip     la misma carpeta, en zip
  /ia/modelos/modelo.zip                      la carpeta modelo/
  /ia/scripts/infer_ia.py                     infer_ia.py
Cualquier otra ruta da 404.

Uso: python3 stubs/servidor_descargas.py [PUERTO]   (8765 por defecto; 0 elige uno libre)
Escribe en la primera línea la URL base, que se pasa al programa con -Dfragmentos.ia.url=URL.
"""
import http.server
import io
import os
import re
import subprocess
import sys
import zipfile

CARPETA = os.path.dirname(os.path.abspath(__file__))


def zip_de(carpeta):
    datos = io.BytesIO()
    with zipfile.ZipFile(datos, "w", zipfile.ZIP_DEFLATED) as archivo:
        for raiz, _, nombres in os.walk(os.path.join(CARPETA, carpeta)):
            for nombre in nombres:
                ruta = os.path.join(raiz, nombre)
                archivo.write(ruta, os.path.relpath(ruta, CARPETA))
    return datos.getvalue()


def tar_zst_de(carpeta):
    return subprocess.run(["tar", "--use-compress-program=zstd", "-cf", "-", "-C", CARPETA, carpeta],
                          check=True, capture_output=True).stdout


def contenido(ruta):
    entorno = re.fullmatch(r"/ia/entornos/(linux|windows)/[\w.-]+/iaenv\.(tar\.zst|zip)", ruta)
    if entorno and (entorno.group(1) == "linux") == (entorno.group(2) == "tar.zst"):
        return tar_zst_de("iaenv") if entorno.group(1) == "linux" else zip_de("iaenv")
    if ruta == "/ia/modelos/modelo.zip":
        return zip_de("modelo")
    if ruta == "/ia/scripts/infer_ia.py":
        with open(os.path.join(CARPETA, "infer_ia.py"), "rb") as f:
            return f.read()
    return None


class Manejador(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        datos = contenido(self.path)
        if datos is None:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(len(datos)))
        self.end_headers()
        self.wfile.write(datos)


def main():
    puerto = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    servidor = http.server.ThreadingHTTPServer(("127.0.0.1", puerto), Manejador)
    print("http://127.0.0.1:%d/ia/" % servidor.server_port, flush=True)
    servidor.serve_forever()


if __name__ == "__main__":
    main()
